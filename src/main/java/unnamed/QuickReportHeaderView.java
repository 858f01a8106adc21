/*
 * Header of a quick exercise report: bindReport fills the total and correct counts, the answer
 * card, an optional stat block of answer count and time, a section title and a difficulty
 * indicator. Content depends on two switches: whether the report comes from homework and whether
 * the quiz belongs to a sprint course. setDelegate must run before bindReport, since the delegate
 * feeds the answer card and, for homework, the submit count. The difficulty wrapper disables
 * itself on each click until the difficulty listener reports the animation has ended.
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

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.s.ui.report.ExerciseAnswerCard;
import com.vallenix.android.s.ui.report.ExerciseReportDifficultyItemView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class QuickReportHeaderView extends FbLinearLayout {
    @ViewId(R.id.text_total_count)
    private MagicIntView totalCountView;
    @ViewId(R.id.text_correct_count)
    private MagicIntView correctCountView;
    @ViewId(R.id.exercise_answer_card)
    private ExerciseAnswerCard answerCard;
    @ViewId(R.id.tree_title)
    private TextView treeTitle;
    @ViewId(R.id.container_exercise_stat)
    private View statContainer;
    @ViewId(R.id.text_answer_count)
    private TextView answerCountText;
    @ViewId(R.id.text_answer_time)
    private TextView answerTimeText;
    @ViewId(R.id.difficulty_wrapper)
    ViewGroup difficultyWrapper;
    @ViewId(R.id.difficulty_value_and_bg)
    ExerciseReportDifficultyItemView difficultyView;
    @ViewId(R.id.difficulty_bar)
    ImageView difficultyBar;
    
    /**
     * Set through setDelegate; bindReport dereferences it only for homework reports, when it adds
     * the submit count.
     */
    private ReportDelegate delegate;
    boolean expanded = false;
    private DifficultyListener difficultyListener = new DifficultyListener() {
        public void onAnimationEnd() {
            if (difficultyWrapper != null) {
                difficultyWrapper.setEnabled(true);
            }
        }
    };

    public QuickReportHeaderView(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_quick_report_header, this);
        ViewInjector.injectViews(this, this);
    }

    public void bindReport(int quizId, ExerciseReport report, boolean fromHomework) {
        ReportDelegate answerSource = delegate;
        answerCard.setDelegate(answerSource);
        answerCard.setReport(report);

        // Homework reports use the homework label, all others the exam label.
        treeTitle.setText(getResources().getString(fromHomework ? R.string.label_homework_info
                        : R.string.label_exam_info));

        // Sprint-course exams show only the two counts: the stat block is hidden and the title
        // shown.
        if (!fromHomework && CourseCache.getInstance()
                .isSprintCourse(quizId)) {
            totalCountView.setValue(report.getQuestionCount());
            correctCountView.setValue(report.getCorrectCount());
            statContainer.setVisibility(View.GONE);
            treeTitle.setVisibility(View.VISIBLE);
        } else {
            totalCountView.setValue(report.getQuestionCount());
            // For homework the delegate's submit count is added to the correct count: 8 correct
            // plus 2 submitted shows 10.
            correctCountView.setValue(report.getCorrectCount()
                    + (fromHomework ? delegate.getSubmitCount() : 0));
            statContainer.setVisibility(View.VISIBLE);

            answerCountText.setText(String.format("%d道", report.getAnswerCount()));
            // Elapsed time is treated as seconds with a floor of one minute: 30 gives 1 minute,
            // and 3725 rounds to 62 minutes, shown as 1 hour 2 minutes.
            int displayTime = report.getElapsedTime() < 60 ? 60 : report.getElapsedTime();
            int minutes = Math.round(displayTime / 60f);
            int hour = minutes / 60;
            minutes = minutes % 60;
            if (hour > 0) {
                answerTimeText.setText(String.format("%d小时%d分钟", hour, minutes));
            } else {
                answerTimeText.setText(String.format("%d分钟", minutes));
            }
            // Outside sprint courses the title shows only for homework.
            treeTitle.setVisibility(fromHomework ? View.VISIBLE : View.GONE);
        }

        // Applies after either branch, so empty keypoints hide the title even when a branch made
        // it visible.
        if (ArrayUtils.isEmpty(report.getKeypoints())) {
            DimenUtils.hide(treeTitle);
        }
        
        // Fill-after leaves the bar in each animation's end state between taps.
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.transparancy);
        animation.setFillAfter(true);
        final Animation reverseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.reverse_transparancy);
        reverseAnimation.setFillAfter(true);
        // The click disables the wrapper; the listener's onAnimationEnd enables it again, so one
        // animation runs at a time.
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
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
        String[] difficultyIntervalArray = difficultyIntervalStr.split(",");
        difficultyView.setDelegate(difficultyListener);
        difficultyView.setDifficultyBarLength(difficultyBar.getDrawable().getIntrinsicWidth());
        difficultyView.setDifficulty(Double.valueOf(difficultyIntervalArray[0]), Double.valueOf(difficultyIntervalArray[1]), report.getDifficulty());
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyResource(treeTitle, R.color.text_report_section_title);
        getThemePlugin().applyResource(correctCountView, R.color.text_016);
        getThemePlugin().applyResource(totalCountView, R.color.text_016);
        getThemePlugin().applyResource(answerCountText, R.color.text_exercise_report_stat);
        getThemePlugin().applyResource(answerTimeText, R.color.text_exercise_report_stat);

        getThemePlugin().applyTextColorById(this, R.id.text_correct_count_label, R.color.text_016);
        getThemePlugin().applyTextColorById(this, R.id.text_correct_unit, R.color.text_016);
        getThemePlugin().applyTextColorById(this, R.id.text_total_unit, R.color.text_016);
        getThemePlugin().applyTextColorById(this, R.id.text_answer_card_label, R.color.text_report_section_title);
        getThemePlugin().applyTextColorById(this, R.id.text_answer_count_label, R.color.text_exercise_report_stat_label);
        getThemePlugin().applyTextColorById(this, R.id.text_answer_time_label, R.color.text_exercise_report_stat_label);

        getThemePlugin().applyBackgroundById(this, R.id.container_report, R.color.bg_101);
        getThemePlugin().applyBackgroundById(this, R.id.container_answer_card, R.color.bg_report_answer_card);
        getThemePlugin().applyBackgroundById(this, R.id.container_exercise_stat, R.color.bg_exercise_report_stat);
        getThemePlugin().applyImageResource(difficultyBar,R.drawable.bar_difficulty);
        difficultyView.applyTheme();
    }

    /**
     * Call before bindReport, which passes this delegate to the answer card and reads its submit
     * count for homework.
     */
    public void setDelegate(ReportDelegate delegate) {
        this.delegate = delegate;
    }
}
