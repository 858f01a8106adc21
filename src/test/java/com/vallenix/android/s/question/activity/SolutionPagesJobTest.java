/*
 * Pages from the first to the second question on both solution screens, and checks that each
 * screen closes when its intent cannot be used. HandInJobsTest.logIn supplies questions 161 and
 * 162. secondPage waits for question 1's stem, right answer and solution, then drags the pager
 * left with synthetic touch events and waits for question 2's. One test reaches the exercise
 * solution screen through the report screen, using an exercise and report that are both saved to
 * local storage and served. Another reaches the giant solution screen directly. The last two tests
 * only create their activity and check that it is finishing.
 */
package com.vallenix.android.s.question.activity;

import static com.vallenix.android.s.question.activity.HandInJobsTest.waitForPage;
import static com.vallenix.android.s.question.activity.QuestionScreensTest.COURSE;
import static com.vallenix.android.s.question.activity.QuestionScreensTest.path;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.activity.question.ReportActivity;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.s.data.keypoint.Keypoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendStandIn;
import unnamed.ActivityNavigator;
import unnamed.CourseExerciseUrls;
import unnamed.ExerciseManager;
import unnamed.IntentLaunchers;
import unnamed.JsonUtil;

/** Paging to the second question of the solution screens. */
@RunWith(RobolectricTestRunner.class)
public class SolutionPagesJobTest {

    /**
     * The backend is started in logIn and stopped after each test.
     */
    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logIn() throws Exception {
        // This serves the same two questions as the hand-in tests, with right answers A and B and
        // solutions "Why 161" and "Why 162".
        HandInJobsTest.logIn(backend);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A finger dragged from right to left across the question pager. */
    private static void swipeLeft(Activity activity) {
        View pager = activity.findViewById(R.id.pager);
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The touch goes down 10 px inside the right edge, halfway down the pager.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 20 ms apart, step left by a twelfth of the width each; for example, with
            // a 480 px pager x goes 430, 390, ... down to 70.
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, pager.getWidth() - 10 - i * pager.getWidth() / 12f, y, 0));
        }
        // The finger lifts at a sixth of the width (80 px for 480) 220 ms after the down event,
        // far enough and fast enough to flip to the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, pager.getWidth() / 6f, y, 0));
    }

    /** Reads question 1's solution for a second, then swipes on: question 2 shows its stem, right answer and solution. */
    private static void secondPage(Activity activity) throws InterruptedException {
        waitForPage(activity, "Stem 161", "正确答案是A", "Why 161");
        // A second of clock time passes on question 1 before the swipe, as it does when answering.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        swipeLeft(activity);
        waitForPage(activity, "Stem 162", "正确答案是B", "Why 162");
    }

    @Test
    public void allSolutionsFromTheReportPageToQuestion2() throws Exception {
        // what handing in exercise 1608 left behind, and what the server keeps of it
        String exercise = HandInJobsTest.exercise(1608, 1, "\"0\":{\"questionId\":161,\"questionIndex\":0,\"answer\":{\"type\":201,\"choice\":\"0\"}}");
        // Only question 161 was answered, so the report counts one answer, correct, and marks 162
        // with status 0.
        String report = "{\"exerciseId\":1608,\"name\":\"Keypoint report\",\"questionCount\":2,\"correctCount\":1,\"answerCount\":1,"
                + "\"keypoints\":[],\"answers\":[{\"questionId\":161,\"status\":1},{\"questionId\":162,\"status\":0}]}";
        // The exercise and its report are saved locally and are also served on the next two paths,
        // so the report screen finds them whether it reads storage or asks the backend.
        ExerciseManager.saveExercise(COURSE, JsonUtil.fromJson2(exercise, Exercise.class), false);
        ExerciseManager.saveExerciseReport(COURSE, JsonUtil.fromJson2(report, ExerciseReport.class));
        backend.put(path(CourseExerciseUrls.getExerciseUrl(COURSE, 1608)), exercise);
        backend.put(path(CourseExerciseUrls.getExerciseUrl(COURSE, 1608)) + "/report", report);
        Intent intent = IntentLaunchers.createReportIntent(RuntimeEnvironment.getApplication(), COURSE, 1608, 0, 0, 0, false, 0);
        ReportActivity reportActivity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        QuestionScreensTest.waitForText(reportActivity, "Keypoint report");
        // The solution_right button on the report screen starts the exercise solution screen; the
        // intent it started is captured on the next line.
        reportActivity.findViewById(R.id.btn_solution_right).performClick();
        Intent next = shadowOf(reportActivity).getNextStartedActivity();

        ExerciseSolutionActivity activity = Robolectric.buildActivity(ExerciseSolutionActivity.class, next).setup().get();
        secondPage(activity);
    }

    @Test
    public void giantSolutionsPageToQuestion2() throws Exception {
        // The giant solutions are questions 161 and 162, in that order.
        backend.put(path(CourseExerciseUrls.getGiantsUrl(COURSE)), "[161,162]");
        Activity giants = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startGiantSolution(giants, COURSE, JsonUtil.fromJson2("{\"id\":1609,\"name\":\"Functions\"}", Keypoint.class), -1);

        GiantSolutionActivity activity = Robolectric.buildActivity(GiantSolutionActivity.class, shadowOf(giants).getNextStartedActivity()).setup().get();
        secondPage(activity);
    }

    /** Opened without an exercise id, the solution screen closes instead of crashing. */
    @Test
    public void solutionsWithoutAnExerciseIdClose() {
        // Only the course id is given, with no exercise id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseSolutionActivity.class).putExtra("course_id", COURSE);
        ActivityController<ExerciseSolutionActivity> controller = Robolectric.buildActivity(ExerciseSolutionActivity.class, intent).create();
        // Finishing is checked right after create, so closing has to be decided during onCreate.
        assertTrue(controller.get().isFinishing());
        // Destroying the activity ends its lifecycle inside the test.
        controller.destroy();
    }

    /** Opened with a keypoint that doesn't parse, the giant solutions screen closes instead of crashing. */
    @Test
    public void giantSolutionsWithAMalformedKeypointClose() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiantSolutionActivity.class)
                .putExtra("course_id", COURSE).putExtra("keypoint", "{\"id\":");
        ActivityController<GiantSolutionActivity> controller = Robolectric.buildActivity(GiantSolutionActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
