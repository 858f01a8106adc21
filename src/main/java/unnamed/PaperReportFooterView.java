/*
 * Report footer that shows a knowledge-point capacity panel and a chapter answer card, filled by
 * updateReport after the layout is inflated and injected.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.gaozhong.ui.question.ChapterAnswerCard;
import com.vallenix.android.s.ui.report.CapacityPanel;
import com.gaokao.shensoiagpwioqetwt.R;

public final class PaperReportFooterView extends FbLinearLayout {
    @ViewId(R.id.label_answer_card)
    private TextView labelView;
    @ViewId(R.id.chapter_answer_card)
    private ChapterAnswerCard answerCardView;
    @ViewId(R.id.capacity_panel)
    private CapacityPanel capacityPanel;

    public PaperReportFooterView(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_paper_report_footer, this);
        setPadding(0, DimenUtils.dipToPx(15), 0, 0);
        // Runs after inflation so the annotated fields resolve to views in this layout.
        ViewInjector.injectViews(this, this);
    }

    /**
     * The report must be non-null; its keypoints go to the capacity panel under reportId, and the
     * answer source becomes the answer card's delegate before the chapter count is set.
     */
    public void updateReport(int reportId, ExerciseReport report,
            int chapterCount, AnswerCardSource answers) {
        capacityPanel.setReport(reportId, report.getKeypoints());
        answerCardView.setDelegate(answers);
        answerCardView.setChapterCount(chapterCount);
    }
    
    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyResource(labelView, R.color.text_report_section_title);
        // Recolors the label and the answer card background from the current theme.
        getThemePlugin().applyBackground(answerCardView, R.color.bg_paper_report_answer_card);
    }
}
