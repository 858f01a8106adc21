/*
 * Fills a report view from a UserReport and lists its animated parts. initAttributes inflates the
 * layout into this view and injects the annotated fields, so renderReport, getMagics and the theme
 * colours need it to have run first. A missing score or rank is shown as MagicIntView.EMPTY_VALUE.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.s.data.practice.UserReport;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DistData;
import unnamed.Exposable;
import unnamed.TrendBundle;
import unnamed.ViewInject;
import unnamed.ViewInjector;

/**
 * The course score report: forecast score and its rank, where the score lies among all users,
 * the forecast trend, and the answer counts; each part animates when scrolled into view.
 */
public class UserReportForecastView extends FbLinearLayout {
    @ViewInject(id = R.id.text_forecast_score)
    private MagicIntView scoreView;
    @ViewInject(id = R.id.text_score_rank)
    private MagicIntView rankView;
    @ViewInject(id = R.id.dist_view)
    private ReportDistView distView;
    @ViewInject(id = R.id.dist_axis)
    private ReportImageAxis distAxis;
    @ViewInject(id = R.id.trend_view)
    private ReportTrendView trendView;
    @ViewInject(id = R.id.exercise_view)
    private UserReportExerciseView exerciseView;

    public UserReportForecastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserReportForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserReportForecastView(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.practice_view_user_report_forecast, this, true);
        // Looks up each @ViewInject id in the inflated layout and sets the field; the fields are
        // null before this.
        ViewInjector.injectViews(this, this);
    }

    public final void renderReport(UserReport report) {
        // Math.round gives a long that is cast back to int, so a forecast of 87.5 shows as 88.
        scoreView.updateValue(report.hasForcastScore() ? (int) Math.round(report.getForecastScore()) : MagicIntView.EMPTY_VALUE, false);
        rankView.updateValue(report.hasScoreRankIndex() ? report.getScoreRankIndex() : MagicIntView.EMPTY_VALUE, false);
        // Without a forecast score the distribution keeps whatever data it had.
        if (report.hasForcastScore()) {
            distView.setData(new DistData(report.getFullMark(), (float) report.getForecastScore(),
                    (float) report.getAvgForecastScore(), (float) report.getSigma()), false);
        }
        // The axis scale is the full mark even when there is no forecast.
        distAxis.setMaxValue(report.getFullMark(), true);
        trendView.setPending(new TrendBundle(report.getFullMark(), report.getTrends()));
        exerciseView.setReport(report);
    }

    /** The animated parts, top to bottom. */
    public final Exposable[] getMagics() {
        // distAxis is left out; the exercise view's own parts follow the four views here.
        List<Exposable> magics = new ArrayList<Exposable>(Arrays.asList(scoreView, rankView, distView, trendView));
        magics.addAll(Arrays.asList(exerciseView.getMagics()));
        return magics.toArray(new Exposable[0]);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Skips the colours while the views are not yet injected.
        if (scoreView != null) {
            getThemePlugin().applyTextColor(scoreView, R.color.text_016);
            getThemePlugin().applyTextColor(rankView, R.color.text_report_forecast_rank);
        }
    }
}
