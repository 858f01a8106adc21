/*
 * Row showing a quiz range name followed by one checkbox per item of the bound group. bind
 * rebuilds the checkboxes from scratch, tags each with its item, and gives them all one click
 * listener that routes through the ActionHandler set by setDelegate. Items whose type has no label
 * produce no checkbox.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

public final class QuizRangeSettingView extends FbLinearLayout {
    // 一些标准的样式数据
    private static final int itemMargin = ProgressViewUtils.dpToPx(10f);
    private static final int horizontalPadding = NotificationConfig.pagePadding;

    @ViewId(id = R.id.text_quiz) private TextView quizText;
    @ViewId(id = R.id.container_range) private ViewGroup rangeContainer;

    /**
     * QuizRangeClickListener reads this on every click, so it must be set before any checkbox is
     * clicked.
     */
    ActionHandler listener;
    // 每一项的点击监听
    private View.OnClickListener rangeClickListener = new QuizRangeClickListener(this);

    public QuizRangeSettingView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.misc_adapter_quiz_range_setting, this); // 加载页面资源
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        ViewInjector.injectViews(this, this); // 注入控件
    }

    // 绑定数据
    public final void bind(QuizRangeGroup data) {
        quizText.setText(data.range.getName());
        // Clears the previous checkboxes so that rebinding a recycled row does not append
        // duplicates.
        rangeContainer.removeAllViews();
        for (QuizRangeItem item : data.items) {
            String rangeSubTypeString;
            // Type 0 and unknown types map to an empty label and are skipped below.
            switch (item.type) {
                case 0:
                    rangeSubTypeString = "";
                    break;
                case 1:
                    rangeSubTypeString = "真题";
                    break;
                case 2:
                    rangeSubTypeString = "模拟题";
                    break;
                default:
                    rangeSubTypeString = "";
                    break;
            }

            CheckedTextView rangeView = null;
            if (!TextUtils.isEmpty(rangeSubTypeString)) {
                // Inflated with a null parent, so the layout's own root layout params are ignored;
                // wrap-content params are supplied when the view is added.
                rangeView = (CheckedTextView) LayoutInflater.from(getContext()).inflate(
                        R.layout.misc_quiz_range_checked_text, null);
                rangeView.setChecked(item.checked);
                rangeView.setText(rangeSubTypeString);
                // The tag carries the item to the click listener, which casts it back.
                rangeView.setTag(item);
                rangeView.setOnClickListener(rangeClickListener);
                getThemePlugin().setTextDrawable(rangeView, R.drawable.selector_checkbox);
                getThemePlugin().setTextColor(rangeView, R.color.text_007);

            }
            if (rangeView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Every checkbox, including the first, gets the 10dp left margin.
                params.leftMargin = itemMargin;
                rangeContainer.addView(rangeView, params);
            }
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().setTextColor(quizText, R.color.text_007);
    }

    public final void setDelegate(ActionHandler qrsDel) {
        this.listener = qrsDel;
    }
}
