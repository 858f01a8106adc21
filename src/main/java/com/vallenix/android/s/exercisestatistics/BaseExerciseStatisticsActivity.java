package com.vallenix.android.s.exercisestatistics;

import android.os.Bundle;

import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.api.misc.GetExerciseStatisticsApi;
import com.vallenix.android.s.data.misc.ExerciseStatistics;
import com.vallenix.android.s.data.misc.ExerciseStatistics.SubjectStatisticsForOneUnit;
import com.vallenix.android.s.data.misc.ExerciseStatisticsForApi;

import java.util.List;

import unnamed.DateUtils;
import unnamed.LoadingController;
import unnamed.SubjectManager;
import unnamed.UserCache;

/**
 * Base of the answer statistics screens: a bar chart of answers per day or week, whose counts
 * are fetched from the server for the bars around the date the chart settles on.
 */
public abstract class BaseExerciseStatisticsActivity extends BaseActivity {
    /** Bars the chart shows, so one request covers one screen of bars. */
    private static final int BAR_COUNT = 30;

    protected ExerciseStatistics exerciseStatistics;
    protected ExerciseStatisticsBarchartView barchartView;
    private boolean scrolling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Periods already held here are not fetched again; see loadStatistics.
        exerciseStatistics = ExerciseStatistics.getInstance();
        initViews();
        // Renders with whatever is held before the first fetch returns.
        setSelectable(isShowDay());
        // Only this first load shows the loading controller.
        loadStatistics(isShowDay(), getDate(), true);
    }

    /** Builds the chart (barchartView) and the rest of the screen. */
    protected void initViews() {
    }

    /** Renders the chart in day (true) or week mode. */
    protected void setSelectable(boolean dayMode) {
        barchartView.render(dayMode);
    }

    /** The subject shown; 0 for all subjects. */
    public int getSubjectId() {
        return 0;
    }

    protected boolean isShowDay() {
        return true;
    }

    /**
     * Uses UserCache's current time, not the device clock.
     */
    protected int getDate() {
        return DateUtils.toDate(UserCache.getInstance().getCurrentTime());
    }

    /**
     * While this flag is set, a finished fetch does not render, so the chart does not jump
     * mid-scroll.
     */
    final void onBarchartScrollStart() {
        scrolling = true;
    }

    final void onBarchartScrollEnd() {
        scrolling = false;
        // Renders here because fetches that ended during the scroll skipped their own render.
        setSelectable(barchartView.isDay());
    }

    /**
     * Fetches the counts of the periods up to date (newest first) unless that period is known;
     * the screen is rendered again unless the chart is being scrolled.
     */
    final void loadStatistics(final boolean isDay, final int date, boolean showLoading) {
        // Only the newest period is checked: if date is held, the whole batch of BAR_COUNT periods
        // is skipped, even if older ones are missing.
        if (exerciseStatistics.getStatistics(date, isDay) != null) {
            return;
        }
        // Asks for BAR_COUNT periods ending at date, newest first, so the first list in the result
        // belongs to date itself.
        new GetExerciseStatisticsApi(date, BAR_COUNT, isDay ? GetExerciseStatisticsApi.Type.DAY : GetExerciseStatisticsApi.Type.WEEK,
                GetExerciseStatisticsApi.Order.DESC) {
            @Override
            protected void onSuccess(Object result) {
                int current = date;
                // The result holds one list per period, in DESC order, and each list has one entry
                // per subject.
                for (List<ExerciseStatisticsForApi> period : (List<List<ExerciseStatisticsForApi>>) result) {
                    SubjectStatisticsForOneUnit[] units = new SubjectStatisticsForOneUnit[period.size()];
                    for (int i = 0; i < units.length; i++) {
                        ExerciseStatisticsForApi stat = period.get(i);
                        units[i] = ExerciseStatistics.generateCourseStatisticsForOneUnit(
                                SubjectManager.findSubjectById(stat.getSubjectId()), stat.getAnswerCount(), stat.getCorrectCount());
                    }
                    exerciseStatistics.setStatisticsForDate(current, units, isDay, true);
                    // Steps back one period per list. With 30 bars, day mode covers date down to
                    // date minus 29 days. Week mode covers date down to date minus 203 days.
                    current = DateUtils.minusDays(current, isDay ? 1 : 7);
                }
                // During a scroll, the data is only stored; onBarchartScrollEnd renders it.
                if (!scrolling) {
                    setSelectable(barchartView.isDay());
                }
            }
        }.call(showLoading ? this : (LoadingController) null);
    }
}
