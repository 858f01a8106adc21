/*
 * A labeled section that renders string content with UniUbbView and forwards scroll view and size
 * changes to it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.vallenix.android.gaozhong.ui.LabeledSectionView;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class UbbSectionView extends LabeledSectionView implements SelectionListener {

    public UbbSectionView(Context context) {
        super(context);
    }

    @Override
    protected final View createContentView() {
        UniUbbView ubbView = new UniUbbView(getContext());
        // Horizontal padding is a fixed 7 dp; vertical padding uses the shared padding value.
        int paddingHorizontal = DimenUtils.dpToPx(7.0F);
        int paddingVertical = NotificationConfig.padding;
        ubbView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        ubbView.setTextColorId(R.color.text_question);
        return ubbView;
    }

    @Override
    protected final void bindContent(View contentView, Object content) {
        UniUbbView ubbView = (UniUbbView) contentView;
        // The content must be a String.
        ubbView.setUbbContent((String) content);
    }

    /**
     * The inherited content view must already be the UniUbbView created here, or the cast fails.
     */
    public final void setScrollView(ScrollView scrollView) {
        ((UniUbbView) contentView).setScrollView(scrollView);
    }

    /**
     * Text size changes are forwarded to the UniUbbView.
     */
    @Override
    public final void onSelected(int size) {
        ((UniUbbView) contentView).onSelected(size);
    }

}
