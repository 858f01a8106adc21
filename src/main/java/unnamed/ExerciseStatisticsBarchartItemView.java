/*
 * One column of the exercise bar chart: a date label and a two-part MagicBarchartView inside a
 * container whose width the adapter sets. The height and date setters only store values; nothing
 * is drawn until setSelectedState passes the stored heights, with selected or unselected colours,
 * to the chart. Heights must therefore be set before setSelectedState, which is the order the
 * adapter uses.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicBarchartView;
import com.gaokao.app.R;

public final class ExerciseStatisticsBarchartItemView extends FbLinearLayout {

    @ViewInject(id = R.id.text_date)
    private TextView dateText;
    @ViewInject(id = R.id.view_barchart)
    private MagicBarchartView barchart;
    @ViewInject(id = R.id.container)
    private ViewGroup container;

    private int topBarHeight;
    private int bottomBarHeight;
    private int date;

    public ExerciseStatisticsBarchartItemView(Context context) {
        super(context);
    }

    /**
     * The layout is inflated into this view before injection, so dateText, barchart and container
     * are only usable once this has run.
     */
    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(HORIZONTAL);
        inflater.inflate(R.layout.discovery_adapter_exercise_statistics_barchart, this);
        ViewInjector.injectViews(this, this);
        setId(R.id.discovery_adapter_exercise_statistics_barchart);
    }

    /**
     * Sets the width of the inner container, not of this view.
     */
    public final void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = width;
        container.setLayoutParams(layoutParams);
    }

    public final void setText(String text) {
        DimenUtils.setTextSizeFromDimen(dateText, R.dimen.text_tiny);
        // Each call resets to the tiny size first, then falls back to 9dp when the measured text
        // is at least the view's width; before layout that width is 0, so the smaller size is
        // always chosen then.
        if (dateText.getPaint().measureText(text) >= dateText.getWidth()) {
            DimenUtils.setTextSize(dateText, (float) DimenUtils.dpToPx(9.0F));
        }
        dateText.setText(text);
    }

    public final void setTopBarchartHeight(int height) {
        // Stored only; it takes effect at the next setSelectedState call.
        this.topBarHeight = height;
    }

    public final void setBottomBarchartHeight(int height) {
        this.bottomBarHeight = height;
    }

    public final void setDate(int date) {
        this.date = date;
    }

    public final int getDate() {
        return date;
    }

    /**
     * Both branches resolve colour ids through ThemeUtils against the current context, differ only
     * in text and bar colours, and both finish by pushing the stored heights to the chart.
     */
    public final void setSelectedState(boolean selected) {
        int topResId;
        int bottomResId;
        if (selected) {
            getThemePlugin().applyTextColor(dateText, R.color.text_102);
            topResId = ThemeUtils.getColorId(getContext(),
                    R.color.bg_answer_count_statistics_barchart_top_selected);
            bottomResId = ThemeUtils
                    .getColorId(getContext(),
                            R.color.bg_answer_count_statistics_barchart_bottom_selected);
        } else {
            getThemePlugin().applyTextColor(dateText,
                    R.color.text_answer_count_statistics_barchart);
            topResId = ThemeUtils.getColorId(getContext(),
                    R.color.bg_answer_count_statistics_barchart_top);
            bottomResId = ThemeUtils.getColorId(getContext(),
                    R.color.bg_answer_count_statistics_barchart_bottom);
        }
        barchart.setBarValues(topResId, bottomResId, topBarHeight,
                bottomBarHeight);
    }

}
