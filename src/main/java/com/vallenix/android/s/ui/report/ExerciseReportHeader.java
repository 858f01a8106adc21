/*
 * Shows the top of an exercise report: an arc and an animated percentage for the correct rate, the
 * elapsed time, the difficulty, an answer card and a capacity badge. initAttributes inflates and
 * injects the child views once. bind then pushes a report in and starts the arc sweep with
 * sweepCallback as its delegate. Only when that sweep finishes is the capacity delta computed,
 * shown and logged. capacityDelta is shared between that callback and the badge's click listener,
 * so a click passes the value from the last finished sweep, or 0 before any sweep has finished.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.CapacityChangeCounter;
import unnamed.CardPageSource;
import unnamed.Dimens2;
import unnamed.FrogLogger;
import unnamed.PageChangeListener;
import unnamed.SweepDelegate;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class ExerciseReportHeader extends FbRelativeLayout {

    /**
     * Badge container; the code here only makes it visible, from sweepCallback when the delta is
     * nonzero, and never hides it again.
     */
    @ViewInject(id = R.id.capacity_layout)
    LinearLayout capacityLayout;
    @ViewInject(id = R.id.capacity)
    TextView capacity;
    /**
     * Loaded once in initAttributes and reused for every badge reveal.
     */
    Animation scaleFadeInAnimation;
    @ViewInject(id = R.id.exercise_answer_card)
    private ExerciseAnswerCard answerCard;
    @ViewInject(id = R.id.sweep_magic)
    private SweepMagicView sweepMagic;
    @ViewInject(id = R.id.correct_rate)
    private MagicIntView correctRate;
    @ViewInject(id = R.id.text_exercise_difficulty)
    private TextView difficultyText;
    @ViewInject(id = R.id.text_answer_time)
    private TextView answerTimeText;
    /**
     * bind stores report and exerciseId because sweepCallback reads them later, after bind has
     * returned.
     */
    ExerciseReport report;
    int exerciseId;
    /**
     * Receives capacityDelta when the badge is tapped; may be null, and the click listener checks
     * for that.
     */
    PageChangeListener delegate;
    /**
     * Sum of the increase and decrease counts from the last finished sweep; 0 until then.
     */
    int capacityDelta;

    public ExerciseReportHeader(Context context) {
        super(context);
    }

    public ExerciseReportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseReportHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflation must come before injectViews so that the annotated ids resolve; answerCard and
     * capacityLayout are used only after injection.
     */
    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_exercise_report_header, this);
        ViewInjector.injectViews(this, this);
        scaleFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_fade_in);
        answerCard.getAnswerCard().setPaddingHorizontal(Dimens2.marginEdge);
        // Registered once; it reads delegate and capacityDelta at click time, so later bind or
        // setDelegate calls take effect without registering again.
        capacityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onPageChanged(capacityDelta);
                }
            }
        });
    }

    /**
     * The rate drives both the arc and the number, and the casts truncate: 7 correct of 10 gives
     * rate 0.7, sweep 252 and 70; 2 of 3 gives 0.667, sweep 240 and 66.
     */
    public final void bind(int id, ExerciseReport report, CardPageSource cardPageSource, PageChangeListener pageChangeListener) {
        this.exerciseId = id;
        this.report = report;
        setDelegate(pageChangeListener);
        int total = this.report.getAnswerableQuestionCount();
        float rate = this.report.getCorrectCount() * 1.0f / total;
        int sweepValue = (int) (rate * 360);
        int percentage = (int) (rate * 100);
        correctRate.animateToValue(percentage);
        // Only a rate of exactly 1 reaches 360, and the three-digit 100 then gets 50dip text
        // instead of 70dip.
        if (sweepValue == 360) {
            correctRate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
        } else {
            correctRate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
        }
        // The delegate is set before sweepTo so the finish callback is already registered when the
        // sweep starts.
        sweepMagic.setDelegate(sweepCallback);
        sweepMagic.sweepTo(sweepValue);

        // Treated as seconds: 754 shows 12' 34''. Anything over 10800 is capped to the fixed text
        // 180' 00'' +, while exactly 10800 still takes the else branch.
        int time = this.report.getElapsedTime();
        if (time > 3 * 3600) {
            answerTimeText.setText(String.format("%d' %02d'' +", 3 * 60, 0));
        } else {
            int minute = time / 60;
            int second = time % 60;
            answerTimeText.setText(String.format("%d' %02d''", minute, second));
        }
        // One decimal place with String.format rounding, e.g. 3.46 shows 3.5; the icon next to it
        // comes from the parsed difficulty level.
        difficultyText.setText(String.format("%.1f", this.report.getDifficulty()));
        getThemePlugin().applyLeftDrawable(difficultyText, this.report.parseDifficulty().getResId());

        // The card gets its page source before the report it will render.
        answerCard.setDelegate(cardPageSource);
        answerCard.setReport(this.report);
    }

    public void setDelegate(PageChangeListener delegate) {
        this.delegate = delegate;
    }

    private SweepDelegate sweepCallback = new SweepDelegate() {
        @Override
        public void onSweepFinished() {
            // Counts capacity changes across the report's keypoints for this exercise.
            CapacityChangeCounter changeCounter = new CapacityChangeCounter(report.getKeypoints()).collectChanges(exerciseId);
            // The badge number is the sum of the two counts, and the sign of that sum picks the
            // prefix.
            capacityDelta = changeCounter.getIncreaseCount() + changeCounter.getDecreaseCount();
            // A zero sum leaves the badge untouched.
            if (capacityDelta != 0) {
                String formatString = "%d";
                // The magnitude is printed separately: 3 shows + 3 and -2 shows - 2.
                if (capacityDelta > 0) {
                    formatString = "+ " + formatString;
                } else if (capacityDelta < 0) {
                    formatString = "- " + formatString;
                }
                capacity.setText(String.format(formatString, Math.abs(capacityDelta)));
                getThemePlugin().applyLeftDrawable(capacity, R.drawable.icon_capacity_banana);
                capacityLayout.setVisibility(View.VISIBLE);
                capacityLayout.startAnimation(scaleFadeInAnimation);
            }
            // Logging is gated by hasChanges rather than by capacityDelta, so it does not depend
            // on whether the badge was shown.
            if (changeCounter.hasChanges()) {
                FrogLogger.getInstance().logCapacityChangeEvent(exerciseId, capacityDelta, "ExerciseReport/IncludingCapacity", "enter");
            }
        }
    };

    /**
     * Several calls address children by id inside the inflated layout, so this needs
     * initAttributes to have run first.
     */
    @Override
    public final void applyTheme() {
        getThemePlugin().applyBackground(this, R.id.container_report, R.color.bg_002);
        getThemePlugin().applySweepBackground(this);
        getThemePlugin().applyBackground(capacityLayout, R.drawable.selector_bg_sweep);
        getThemePlugin().applyTextColor(this, R.id.percent_symbol, R.color.text_013);
        getThemePlugin().applyTextColor(this, R.id.correct_rate_label, R.color.text_037);
        getThemePlugin().applyTextColor(correctRate, R.color.text_013);
        getThemePlugin().applyTextColor(capacity, R.color.text_013);
        getThemePlugin().applyBackground(this, R.id.container_exercise_stat, R.color.bg_002);
        getThemePlugin().applyBackground(this, R.id.exercise_stat_divider, R.color.div_005);
        getThemePlugin().applyTextColor(answerTimeText, R.color.text_013);
        getThemePlugin().applyTextColor(difficultyText, R.color.text_013);
        getThemePlugin().applyLeftDrawable(answerTimeText, R.drawable.icon_time_elapsed);
        getThemePlugin().applyBackground(this, R.id.exercise_answer_card, R.color.bg_report_answer_card);
    }
}
