/*
 * Shows five counters from a user's practice report: answers given, maximum question count, rank,
 * total users and correct rate. setReport fills all five from a UserReport. applyTheme colors the
 * counters through their injected fields and the labels and containers by id lookup under this
 * view. getMagics returns the counters so callers can treat them as Exposable.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.s.data.practice.UserReport;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.Exposable;
import unnamed.ViewInject;
import unnamed.ViewInjector;

// 个人报告 first part
public class UserReportExerciseView extends FbLinearLayout {

    @ViewInject(id = R.id.text_my_rank)
    private MagicIntView myRank;

    @ViewInject(id = R.id.text_total_count)
    private MagicIntView totalCount;

    @ViewInject(id = R.id.text_max_answer_count)
    private MagicIntView maxAnswerCount;

    @ViewInject(id = R.id.text_answer_count)
    private MagicIntView answerCount;

    @ViewInject(id = R.id.text_correct_rate)
    private MagicIntView correctRate;

    public UserReportExerciseView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserReportExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserReportExerciseView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context,
            LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        // Inflation must come before injectViews so that the five annotated ids resolve.
        inflater.inflate(R.layout.view_user_report_exercise, this, true);
        setOrientation(VERTICAL);
        ViewInjector.injectViews(this, this);
    }

    public final void setReport(UserReport userReport) {
        answerCount.updateValue(userReport.getAnswerCount(), false);
        maxAnswerCount.updateValue(userReport.getMaxQuestionCount(), false);

        // When the report has no rank index, MagicIntView.EMPTY_VALUE is passed instead of a
        // number.
        int value = MagicIntView.EMPTY_VALUE;
        if (userReport.hasCountRankIndex()) {
            value = userReport.getCountRankIndex();
        }
        myRank.updateValue(value, false);

        totalCount.updateValue(userReport.getTotalUserCount(), false);

        // The percentage is rounded to the nearest integer: 45 correct out of 60 answers gives
        // 0.75 * 100 = 75. With zero answers and zero correct, 0/0 is NaN, and Math.round turns it
        // into 0.
        int rate = Math.round((float) userReport.getCorrectCount()
                / (float) userReport.getAnswerCount() * 100);
        correctRate.updateValue(rate, false);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        // Containers and plain labels are looked up by id under this view; the counters are styled
        // through their injected fields.
        getThemePlugin().applyBackground(this, R.id.container_answer_correct_rate,
                R.color.bg_101);
        getThemePlugin().applyBackground(this, R.id.question_count_container,
                R.color.bg_report_forecast_rank);
        getThemePlugin().applyTextColor(answerCount, R.color.text_016);
        getThemePlugin().applyTextColor(myRank, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(totalCount, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(maxAnswerCount,
                R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(correctRate, R.color.text_016);
        getThemePlugin().applyTextColor(this, R.id.text_rank_label,
                R.color.text_report_forecast_rank_label);
        getThemePlugin().applyTextColor(this, R.id.text_rank_sep,
                R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(this, R.id.text_correct_rate_label,
                R.color.text_016);
        getThemePlugin().applyTextColor(this, R.id.text_correct_rate_unit,
                R.color.text_016);
        getThemePlugin().applyTextColor(this, R.id.text_answer_count_label,
                R.color.text_016);
        getThemePlugin().applyTextColor(this, R.id.text_answer_count_unit,
                R.color.text_016);
        getThemePlugin().applyTextColor(this, R.id.text_max_answer_count_label,
                R.color.text_report_forecast_rank_label);

    }

    /**
     * A new array is built on each call, so callers can keep or change it without affecting this
     * view.
     */
    public Exposable[] getMagics() {
        return new Exposable[] {
            answerCount,
            maxAnswerCount,
            myRank,
            totalCount,
            correctRate,
        };
    }

}
