/*
 * Report header for a paper: bindReport stores the report and fills the score, answerable mark,
 * three statistics, the score trend, a status description and a difficulty indicator. The
 * difficulty wrapper toggles between two animated states; it disables itself on each click, and
 * the difficulty listener re-enables it when the item view signals its animation has ended, so
 * taps cannot overlap an animation. The stored report lets applyTheme rebuild the status
 * description, whose styled span depends on the question and correct counts.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.AutoResizeCheckedTextView;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.gaozhong.data.exercise.AnswerReport;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.s.ui.report.ExerciseReportDifficultyItemView;
import com.vallenix.android.s.ui.report.ExerciseReportStatItemView;
import com.vallenix.android.s.ui.report.ReportImageAxis;
import com.vallenix.android.s.ui.report.ReportTrendView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class PaperReportHeaderView extends FbLinearLayout {
    @ViewId(R.id.text_total_score)
    private MagicIntView totalScoreView;
    @ViewId(R.id.text_answerable)
    private TextView answerableText;
    @ViewId(R.id.text_score)
    private AutoResizeCheckedTextView scoreText;

    @ViewId(R.id.stat_item_avg_score)
    private ExerciseReportStatItemView avgScoreStat;
    @ViewId(R.id.stat_item_correct_rate)
    private ExerciseReportStatItemView correctRateStat;
    @ViewId(R.id.stat_item_beat)
    private ExerciseReportStatItemView beatStat;

    @ViewId(R.id.text_exam_status_desc)
    private TextView statusDescText;

    @ViewId(R.id.trend_axis)
    private ReportImageAxis trendAxis;
    @ViewId(R.id.trend_view)
    private ReportTrendView trendView;
    
    @ViewId(R.id.difficulty_wrapper)
    ViewGroup difficultyWrapper;
    @ViewId(R.id.difficulty_value_and_bg)
    ExerciseReportDifficultyItemView difficultyView;
    @ViewId(R.id.difficulty_bar)
    ImageView difficultyBar;
    /**
     * Null until bindReport; applyTheme skips the status description until then.
     */
    private ExerciseReport report;
    /**
     * False shows the collapsed state; each click flips it after starting the matching animation.
     */
    boolean expanded = false;
    private DifficultyListener difficultyListener = new DifficultyListener() {
        // Pairs with setEnabled(false) in the click handler, so the wrapper accepts the next tap
        // only after an animation ends.
        public void onAnimationEnd() {
            if (difficultyWrapper != null) {
                difficultyWrapper.setEnabled(true);
            }
        }
    };
    
    public PaperReportHeaderView(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_paper_report_header, this);
        ViewInjector.injectViews(this, this);
    }

    public void bindReport(ExerciseReport report) {
        this.report = report;
        updateStatusDesc(report);

        int total = report.getFullMark();
        int answerable = report.getAnswerableMark();
        totalScoreView.setValue(total);
        // The note appears only when the answerable mark lies strictly between zero and the full
        // mark, for example 120 of 150.
        if (answerable > 0 && answerable < total) {
            answerableText.setText("（可作答部分" + answerable + "分）");
        }
        scoreText.setText(QuizRangeConverter.formatOneDecimal(report.getScore()));

        // A zero question count would divide by zero in the rate, so all three statistics show a
        // dash instead.
        if (report.getQuestionCount() > 0) {
            int rank  = (int) Math.round(report.getPaperScoreRank());
            int avg  = (int) Math.round(report.getPaperAverageScore());
            // Rounded percentage: 7 correct of 9 gives 77.78, shown as 78.
            int rate = (int) Math.round(1.0 * report.getCorrectCount() / report.getQuestionCount() * 100);
            correctRateStat.setCountAndUnit(rate, getContext().getString(R.string.percentage));
            avgScoreStat.setCountAndUnit(avg, getContext().getString(R.string.fen));
            beatStat.setCountAndUnit(rank, getContext().getString(R.string.percentage));
        } else {
            correctRateStat.setTextAndUnit("-", "");
            avgScoreStat.setTextAndUnit("-", "");
            beatStat.setTextAndUnit("-", "");
        }

        // Axis and trend both scale to the full mark.
        trendAxis.setMaxValue(report.getFullMark(), false);
        trendView.show(new TrendBundle(report.getFullMark(), report.getTrends()));
        
        // Fill-after keeps the bar at each animation's final state between taps.
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.transparancy);
        animation.setFillAfter(true);
        final Animation reverseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.reverse_transparancy);
        reverseAnimation.setFillAfter(true);
        // Each bind replaces the listener; the expanded flag carries over between binds.
        difficultyWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!expanded) {
                    difficultyBar.startAnimation(animation);
                    difficultyView.slideOut();
                    difficultyWrapper.setEnabled(false);
                    expanded = true;
                } else {
                    difficultyBar.startAnimation(reverseAnimation);
                    difficultyView.slideIn();
                    difficultyWrapper.setEnabled(false);
                    expanded = false;
                }
            }
        });
        String difficultyIntervalStr = report.getDifficultyInterval();
        // Expects two comma-separated numbers; fewer than two parts throws
        // ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException, and a null
        // interval string throws before splitting.
        String[] difficultyIntervalArray = difficultyIntervalStr.split(",");
        difficultyView.setDelegate(difficultyListener);
        // The bar drawable's intrinsic width is passed as the length the item view works with.
        difficultyView.setDifficultyBarLength(difficultyBar.getDrawable().getIntrinsicWidth());
        // The lower and upper bounds come from the interval string; the point value is the
        // report's own difficulty.
        difficultyView.setDifficulty(Double.valueOf(difficultyIntervalArray[0]), Double.valueOf(difficultyIntervalArray[1]), report.getDifficulty());
    }
    
    private void updateStatusDesc(ExerciseReport report) {
        // Counts answers by status; each answer is counted at most once, checking type 11, then
        // 10, then minus one.
        int minusOne = 0;
        int type10 = 0;
        int type11 = 0;
        if (report.getAnswers() != null) {
            for (AnswerReport answer : report.getAnswers()) {
                if (AnswerDisplayUtil.isType11(answer.getStatus())) {
                    type11 += 1;
                } else if (AnswerDisplayUtil.isType10(answer.getStatus())) {
                    type10 += 1;
                } else if (AnswerDisplayUtil.isTypeMinusOne(answer.getStatus())) {
                    minusOne += 1;
                }
            }
        }
        int count = report.getQuestionCount();
        int correct = report.getCorrectCount();
        // The base text takes the question count, correct count and minus-one count; the other two
        // counts are appended only when nonzero.
        String desc = getContext().getString(R.string.desc_exam_status, count, correct, minusOne);
        if (type10 != 0)
            desc += getContext().getString(R.string.desc_exam_status_no_answer, type10);
        if (type11 != 0)
            desc += getContext().getString(R.string.desc_exam_status_cant_answer, type11);
        // Styled span over the correct count, which follows the question count and five template characters
        int correctStart = String.valueOf(count).length() + 5;
        // With 12 questions and 9 correct, the span runs from 7 to 8.
        int correctEnd = String.valueOf(correct).length() + correctStart;
        statusDescText.setText(SpannableUtils.applyTextStyle(getContext(), desc,
                R.style.Text_UserReport_SectionDesc_CorrectAnswer, correctStart, correctEnd));
    }

    @Override
    public void applyTheme() {
        // Rebuilds the description from the stored report so the styled text is re-created with
        // the current context.
        if (report != null) {
            updateStatusDesc(report);
        }
        getThemePlugin().applyResource(totalScoreView, R.color.text_016);
        getThemePlugin().applyResource(answerableText, R.color.text_016);
        getThemePlugin().applyResource(scoreText, R.color.text_016);
        getThemePlugin().applyResource(statusDescText, R.color.text_report_section_desc);

        getThemePlugin().applyTextColorById(this, R.id.text_exam_status_title, R.color.text_report_section_title);
        getThemePlugin().applyTextColorById(this, R.id.text_label_trend_paper, R.color.text_report_section_title);

        getThemePlugin().applyTextColorById(this, R.id.label_total_score, R.color.text_016);
        getThemePlugin().applyTextColorById(this, R.id.text_total_unit, R.color.text_016);
        getThemePlugin().applyTextColorById(this, R.id.text_score_unit, R.color.text_016);

        getThemePlugin().applyBackgroundById(this, R.id.container_report, R.color.bg_101);
        getThemePlugin().applyBackgroundById(this, R.id.container_stat, R.color.bg_exercise_report_stat);
        getThemePlugin().applyBackgroundById(this, R.id.divider_avg_score, R.color.divider_exercise_report_stat);
        getThemePlugin().applyBackgroundById(this, R.id.divider_beat, R.color.divider_exercise_report_stat);
        getThemePlugin().applyBackgroundById(this, R.id.container_graph_trend, R.color.bg_report_graph_trend);
        getThemePlugin().applyImageResource(difficultyBar,R.drawable.bar_difficulty);
        difficultyView.applyTheme();
    }
}
