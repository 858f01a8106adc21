/*
 * One numbered button on an answer card. AnswerCardAdapter2.getView calls bind, which fetches the
 * AnswerItem and lets updateState choose the button text, background and text color from the
 * item's kind, status and marked flag, and show or hide the new-comment icon. Clicks on the inner
 * button are forwarded to whatever listener setOnClickListener stored. applyTheme redraws from the
 * last bound item.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 答题卡中一个题目的按钮。
 */
public final class AnswerItemView extends FbRelativeLayout {

    /**
     * Minimum cell height: 45dp converted to pixels once, when the class loads.
     */
    private static final int MIN_HEIGHT = ProgressViewUtils.dpToPx(45f);

    @ViewId(id = R.id.btn_answer)
    private TextView button;
    @ViewId(id = R.id.has_new_comment)
    private ImageView newCommentIcon;

    /**
     * Set through the overridden setOnClickListener; the inner button's click handler forwards to
     * it, so the adapter's listener fires when the button itself is tapped.
     */
    OnClickListener clickListener;
    private AnswerItem item;

    public AnswerItemView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_answer_item, this);
        setMinimumHeight(MIN_HEIGHT);
        ViewInjector.injectViews(this, this);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 绑定model
     */
    public final void bind(AnswerCardAdapter2 adapter, int position) {
        AnswerItem item = adapter.getAnswerItem(position);
        updateState(item);
    }

    private void updateState(AnswerItem item) {

        int resIdBg = R.drawable.answer_btn_cant_be_answered;
        int resIdColor = R.color.text_answer_answered;

        this.item = item;

        // Shows the 1-based number, so index 0 becomes "1".
        String text = String.valueOf(item.index + 1);
        button.setText(text);

        // Any item that is not an ObjectiveAnswerItem is cast to SubjectiveAnswerItem below, so
        // any other AnswerItem subclass would throw ClassCastException.
        if (item instanceof ObjectiveAnswerItem) {

            ObjectiveAnswerItem oItem = (ObjectiveAnswerItem) item;

            // Status 1 picks the answered look and 0 the not-answered look; every other value
            // falls to the cannot-be-answered look. The marked flag only switches to the _marked
            // drawable variant.
            if (oItem.status == 1) {
                resIdBg = oItem.marked ? R.drawable.answer_btn_answered_marked : R.drawable.answer_btn_answered;
                resIdColor = R.color.text_answer_answered;
            } else if (oItem.status == 0) {
                resIdBg = oItem.marked ? R.drawable.answer_btn_not_answered_marked : R.drawable.answer_btn_not_answered;
                resIdColor = R.color.text_answer_not_answered;
            } else {
                resIdBg = oItem.marked ? R.drawable.answer_btn_cant_be_answered_marked
                        : R.drawable.answer_btn_cant_be_answered;
                resIdColor = R.color.text_answer_cant_answer;
            }

            getThemePlugin().applyBackgroundVariant(button, resIdBg).applyTextColor(button, resIdColor);

        } else {

            SubjectiveAnswerItem sItem = (SubjectiveAnswerItem) item;

            // The checks run in order and the first match wins. The right, wrong, answered and
            // half branches leave the text color at its default, text_answer_answered.
            if (AnswerDisplayUtil.isType10(sItem.status)) {
                resIdBg = sItem.marked ? R.drawable.answer_btn_cant_be_answered_marked
                        : R.drawable.answer_btn_cant_be_answered;
                resIdColor = R.color.text_answer_not_answered;
            } else if (AnswerDisplayUtil.isType11(sItem.status)) {
                resIdBg = sItem.marked ? R.drawable.answer_btn_cant_be_answered_marked
                        : R.drawable.answer_btn_cant_be_answered;
                resIdColor = R.color.text_answer_cant_answer;
            } else if (AnswerDisplayUtil.isType1(sItem.status)) {
                resIdBg = sItem.marked ? R.drawable.answer_btn_right_marked : R.drawable.answer_btn_right;
            } else if (AnswerDisplayUtil.isTypeMinusOne(sItem.status)) {
                resIdBg = sItem.marked ? R.drawable.answer_btn_wrong_marked : R.drawable.answer_btn_wrong;
            } else if (AnswerDisplayUtil.isAnswered(sItem.status)) {
                resIdBg = sItem.marked ? R.drawable.answer_btn_answered_marked : R.drawable.answer_btn_answered;
            } else {
                resIdBg = sItem.marked ? R.drawable.answer_btn_half_marked : R.drawable.answer_btn_half;
            }

            getThemePlugin().applyBackgroundVariant(button, resIdBg).applyTextColor(button, resIdColor);
        }

        newCommentIcon.setVisibility(item.visible ? VISIBLE : GONE);
    }

    @Override
    public final void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void applyTheme() {
        // Before the first bind there is no item, so only the icon background is themed.
        if (item != null) {
            updateState(item);
        }
        getThemePlugin().applyBackground(newCommentIcon, R.drawable.icon_has_new_comment);
    }
}
