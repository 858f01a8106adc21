/*
 * Tests the exercise statistics screens against a local backend that serves daily answer counts at
 * STAT. setup logs in user 42, saves the default subjects, and empties both the stored statistics
 * table and the ExerciseStatistics singleton for that user, so each screen fetches what its own
 * test serves. The tests cover three things: the overview's subject list and total, the summary
 * for a single subject, and how the bar chart scales a count above its starting scale.
 */
package com.vallenix.android.s.exercisestatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.misc.ExerciseStatistics;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.DateUtils;
import unnamed.DbTables;
import unnamed.ExerciseStatisticsBarchartItemView;
import unnamed.JsonUtil;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class ExerciseStatisticsScreensTest {

    /**
     * The body served here is an array of days, each an array of per-subject counts, with today at
     * index 0 and yesterday at index 1.
     */
    private static final String STAT = "/ape-user-daily-question-stat/android/users/stat";
    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logInWithSubjects() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        UserLogic.saveUser("student@example.com", JsonUtil.fromJson2(
                "{\"id\":42,\"identity\":\"student@example.com\",\"createdTime\":1400000000000}", User.class));
        SubjectListApi subjects = new SubjectListApi();
        subjects.saveResult(subjects.loadDefaultSubjects());
        // The app keeps the counts it fetched; each case's screen fetches those the case serves.
        DbTables.getStatisticsTable(true).deleteByUser4(42);
        ExerciseStatistics.getInstance().clear();
        // Today: 9 answers in maths (7 right), 3 in Chinese (1 right).
        backend.put(STAT, "[[{\"subjectId\":2,\"answerCount\":9,\"correctCount\":7},"
                + "{\"subjectId\":1,\"answerCount\":3,\"correctCount\":1}]]");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void listsTodaysSubjectsFromTheServer() throws Exception {
        ActivityController<ExerciseStatisticsActivity> controller = Robolectric.buildActivity(
                ExerciseStatisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExerciseStatisticsActivity.class)).setup();
        ExerciseStatisticsActivity activity = controller.get();
        // The list object is captured and polled, so the activity must fill this same list
        // instance for the wait to end.
        waitFor(activity.units);

        assertEquals(2, activity.units.size());
        // The server sent subject 2 before subject 1, yet the units are expected as 1 then 2.
        assertEquals(1, activity.units.get(0).getSubjectId());
        assertEquals(2, activity.units.get(1).getSubjectId());
        String summary = ((TextView) activity.findViewById(R.id.summary_info_view)).getText().toString();
        // 12 is today's total: 9 answers in subject 2 plus 3 in subject 1.
        assertTrue(summary, summary.contains("12"));
        controller.destroy();
    }

    @Test
    public void subjectScreenSummarisesOnlyThatSubject() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectExerciseStatisticsActivity.class);
        // Only subject 2 is asked for, so the summary must leave subject 1's 3 answers out.
        intent.putExtra("subject_id", 2);
        intent.putExtra("subject_name", "数学");
        ActivityController<SubjectExerciseStatisticsActivity> controller =
                Robolectric.buildActivity(SubjectExerciseStatisticsActivity.class, intent).setup();
        SubjectExerciseStatisticsActivity activity = controller.get();
        TextView summary = (TextView) activity.findViewById(R.id.summary_info_view);
        TestLooper.waitUntil("the subject's summary", 200, () -> summary.getText().toString().contains("9"));

        String text = summary.getText().toString();
        // 7 right of 9 is 77.8 percent, which the summary is expected to show as 78; the name
        // comes from the subject_name extra.
        assertTrue(text, text.contains("数学") && text.contains("9") && text.contains("78"));
        // Entries in the request log read as method then path, so this checks that the subject
        // screen fetched the counts itself.
        assertTrue(backend.requests().contains("GET " + STAT));
        controller.destroy();
    }

    @Test
    public void yesterdaysManyAnswersFitTheChartUnderTheirLabel() throws Exception {
        // None today, 200 yesterday: above the 70 a day the chart's scale starts from.
        backend.put(STAT, "[[],[{\"subjectId\":2,\"answerCount\":200,\"correctCount\":150}]]");
        ActivityController<ExerciseStatisticsActivity> controller = Robolectric.buildActivity(
                ExerciseStatisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExerciseStatisticsActivity.class)).setup();
        ExerciseStatisticsBarchartView chart = controller.get().barchartView;
        // One day before the chart's first valid date; the last two assertions expect this date on
        // the second-to-last bar, labelled 昨天.
        int yesterday = DateUtils.minusDays(chart.getFirstValidDate(), 1);
        // The wait ends only when the chart's own data reports 200 answers for that date.
        TestLooper.waitUntil("yesterday's answers", 200, () -> chart.delegate.getTotalCount(yesterday, true) == 200);
        // Weeks and back to days: the chart is scaled again, now with its laid-out height.
        chart.render(false);
        chart.render(true);
        // Half a second of idle time lets the re-render and its layout finish before the scale and
        // height are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The height of the bar for 200 answers is the per-answer scale times 200; it must be
        // positive and fit within the chart's height.
        float tallest = ExerciseStatisticsBarchartView.getBarScale(chart) * 200;
        int height = ExerciseStatisticsBarchartView.getBarchartHeight(chart);
        assertTrue(tallest + " px for 200 answers in a " + height + " px chart", tallest > 0 && tallest <= height);
        ViewGroup bars = (ViewGroup) chart.gallery.getChildAt(0);
        // The second-to-last child of the gallery's first child is the bar checked for yesterday.
        ExerciseStatisticsBarchartItemView bar = (ExerciseStatisticsBarchartItemView) bars.getChildAt(bars.getChildCount() - 2);
        assertEquals(yesterday, bar.getDate());
        assertEquals("昨天", ((TextView) bar.findViewById(R.id.text_date)).getText().toString());
        controller.destroy();
    }

    private static void waitFor(java.util.List<?> items) throws InterruptedException {
        // Passes as soon as the list holds any item; if it stays empty, waitUntil decides the
        // failure.
        TestLooper.waitUntil("the served subjects", 200, () -> !items.isEmpty());
    }
}
