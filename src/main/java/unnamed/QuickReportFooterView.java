/*
 * Report footer for quick exercises that shows a capacity panel of knowledge points under a label
 * and divider.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.s.ui.report.CapacityPanel;
import com.gaokao.shensoiagpwioqetwt.R;

public final class QuickReportFooterView extends FbLinearLayout {
    @ViewId(R.id.divider)
    private View divider;
    @ViewId(R.id.label_capacity)
    private TextView labelCapacity;
    @ViewId(R.id.capacity_panel)
    private CapacityPanel capacityPanel;

    public QuickReportFooterView(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_quick_report_footer, this);
        // Injection follows inflation so the divider, label and panel fields point into this
        // layout.
        ViewInjector.injectViews(this, this);
    }

    public void bindReport(ExerciseReport report, int quizSolutionId) {
        // When the keypoints are empty the divider is hidden, but the panel still receives them;
        // the report must be non-null.
        if (ArrayUtils.isEmpty(report.getKeypoints())) {
            DimenUtils.hide(divider);
        }
        capacityPanel.setReport(quizSolutionId, report.getKeypoints());
    }
    
    @Override
    public void applyTheme() {
        super.applyTheme();
        // Only the capacity label is recolored here.
        getThemePlugin().applyResource(labelCapacity, R.color.text_report_section_title);
    }
}
