/*
 * A statistics row showing a subject name with a right-arrow drawable, an answer count and a
 * percentage. setStatistics formats the two numbers through string resources, and applyTheme
 * colours all three texts after the base theme is applied.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.app.R;

public final class ExerciseStatisticsItemView extends FbLinearLayout {

    @ViewInject(id = R.id.text_subject_name)
    private CheckedTextView subjectNameText;
    @ViewInject(id = R.id.text_count)
    private TextView countText;
    @ViewInject(id = R.id.text_percent)
    private TextView percentText;

    public ExerciseStatisticsItemView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        // The layout is inflated into this view before injection, and the id set afterwards is the
        // one ExerciseStatisticsAdapter.getViewId returns.
        super.initAttributes(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.misc_adapter_exercise_statistics, this);
        ViewInjector.injectViews(this, this);
        setId(R.id.adapter_exercise_statistics);
    }

    /**
     * Count and percent are format arguments to the two string resources; the adapter passes a
     * truncated integer percentage.
     */
    public final void setStatistics(String subjectName, int count, int percent) {
        this.subjectNameText.setText(subjectName);
        this.countText.setText(getResources().getString(
                R.string.answer_count_statistics_count, count));
        this.percentText.setText(getResources().getString(
                R.string.answer_count_statistics_percent, percent));
    }

    /**
     * Reads back the displayed subject name, so it reflects the last setStatistics call.
     */
    public final String getCourseName() {
        return subjectNameText.getText().toString();
    }

    @Override
    public final void applyTheme() {
        // The base theme is applied first, so the colours and drawable set here take precedence.
        super.applyTheme();
        getThemePlugin().applyTextColor(subjectNameText, R.color.text_013);
        getThemePlugin().applyTextColor(countText, R.color.text_203);
        getThemePlugin().applyTextColor(percentText, R.color.text_203);
        getThemePlugin().applyRightDrawable(subjectNameText,
                R.drawable.selector_icon_arrow_right);
    }

}
