/*
 * Draws one row of a homework submission order list: the rank, nickname, accomplish time and
 * avatar of one submitter. bind stores the rank and fills the views, then calls applyTheme, which
 * reads that rank to pick a medal background for ranks 1 to 3. Every row is measured at a fixed 55
 * dp height, and getItemHeight exposes that height in pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.AsyncRoundImageView;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.homework.HomeworkSubmitInfo;
import com.gaokao.shensoiagpwioqetwt.R;

public final class HomeworkSubmitOrderView extends FbLinearLayout {
    /**
     * Pixel height computed once, when the class loads.
     */
    private static final int ITEM_HEIGHT = DimenUtils.dpToPx(55.0F);

    @ViewId(R.id.order) private TextView orderView;
    @ViewId(R.id.name) private TextView nameView;
    @ViewId(R.id.time) private TextView timeView;
    @ViewId(R.id.avatar) private AsyncRoundImageView avatarView;

    private int rank;

    public HomeworkSubmitOrderView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflater.inflate(R.layout.adapter_homework_submit_order, this, true);
        ViewInjector.injectViews(this, this);

        // The first-place medal's intrinsic width sets the rank column's minimum width, so rows
        // with a number and rows with a medal line up.
        Drawable markerDrawable = getResources().getDrawable(R.drawable.homework_submit_first);
        orderView.setMinWidth(markerDrawable.getIntrinsicWidth());
    }

    public final void bind(HomeworkSubmitInfo item, int rank) {
        this.rank = rank;
        // Ranks 1, 2 and 3 get empty text because their medal is drawn as the background. Rank 0
        // or rank 4 shows "0" or "4".
        orderView.setText(this.rank > 0 && this.rank <= 3 ? "" : String.valueOf(rank));
        nameView.setText(item.getNickname());
        timeView.setText(DateUtils.formatTime(item.getAccomplishTime()));

        String avatarId = item.getAvatarId();
        // With no avatar id the default image is set directly. Otherwise the default image serves
        // as the preview while the sized image loads.
        if (StringUtils.isNotBlank(avatarId)) {
            avatarView.loadWithPreview(ApiUrls.getApeSizedImageUrl(avatarId), R.drawable.icon_default_avatar);
        } else {
            avatarView.resetLoadState();
            avatarView.setImageResource(R.drawable.icon_default_avatar);
        }

        // The current user's own row gets the highlighted background.
        if (item.getUserId() == UserLogic.getInstance().getNullableUserId()) {
            getThemePlugin().applyBackground(this, R.color.bg_016);
        } else {
            getThemePlugin().applyBackground(this, R.color.bg_report);
        }
        applyTheme();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is discarded, so every row is exactly ITEM_HEIGHT tall whatever
        // the parent asks.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(ITEM_HEIGHT, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(orderView, R.color.text_homework_submit_later);
        getThemePlugin().applyTextColor(nameView, R.color.text_013);
        getThemePlugin().applyTextColor(timeView, R.color.text_203);
        getThemePlugin().applyAlpha(avatarView);

        if (rank == 1) {
            getThemePlugin().applyBackgroundResource(orderView, R.drawable.homework_submit_first);
        } else if (rank == 2) {
            getThemePlugin().applyBackgroundResource(orderView, R.drawable.homework_submit_second);
        } else if (rank == 3) {
            getThemePlugin().applyBackgroundResource(orderView, R.drawable.homework_submit_third);
        } else {
            // Ranks outside 1 to 3 pass 0 instead of a medal drawable.
            getThemePlugin().applyBackgroundResource(orderView, 0);
        }
    }

    public static int getItemHeight() {
        return ITEM_HEIGHT;
    }
}
