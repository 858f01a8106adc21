/*
 * Checks two guide screens built on BaseGuideActivity, and that a guide opened without a course
 * closes. Before each test a user with id 7 is saved along with the app's default subject list.
 * Each guide is then opened through open with course 13, which sets up the activity and drains the
 * main looper. The tests tap the guide's controls and read the next started intent from
 * Robolectric's shadow. They check its target class, that it carries the same course id, and that
 * the guide is finishing.
 */
package com.vallenix.android.gaozhong.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.s.activity.practice.UserReportActivity;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.question.activity.QuestionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.JsonUtil;
import unnamed.StudyPrefs;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

    /**
     * Sent as the "course_id" extra to every guide; the started intents are compared against this
     * same value, so both sides stay in step.
     */
    private static final int COURSE = 13;

    @Before
    public void logIn() {
        UserLogic.saveUser("student@example.com", JsonUtil.fromJson2("{\"id\":7}", User.class));
        // The subject list a signed-in user has synced: the app's bundled one.
        SubjectListApi subjects = new SubjectListApi();
        subjects.saveResult(subjects.loadDefaultSubjects());
    }

    private static <T extends BaseGuideActivity> T open(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("course_id", COURSE);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the activity posted while being set up, so the assertions read the settled
        // views rather than the first frame.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void quickExerciseGuideStartsTheExerciseAndRemembersItWasSeen() {
        QuickExerciseGuideActivity activity = open(QuickExerciseGuideActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.page_indicator).getVisibility());
        assertEquals(activity.getString(R.string.home_quick_practice),
                ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertFalse(StudyPrefs.isQuickExerciseGuideShown());

        // The box is checked first and next tapped second; only after both does the test expect
        // the exercise to start, the flag to be set and the guide to finish.
        activity.findViewById(R.id.checked_i_know).performClick();
        activity.findViewById(R.id.text_next).performClick();

        // Takes the intent the guide started from Robolectric's record of started activities; it
        // would be null if the taps started nothing, and the next line would throw.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(COURSE, next.getIntExtra("course_id", 0));
        // Only the presence of "form" is checked, not its value.
        assertTrue(next.hasExtra("form"));
        assertTrue(StudyPrefs.isQuickExerciseGuideShown());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userReportGuidePagesThroughThreePagesThenOpensTheReport() {
        UserReportGuideActivity activity = open(UserReportGuideActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_indicator).getVisibility());

        // Jumps straight to the third page (index 2) without animation, then idles so the pager
        // builds that page's view before it is read.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // getPages returns the guide's pages in order; index 2 is the last of the three counted
        // above, and its next button must be visible there.
        View last = BaseGuideActivity.getPages(activity)[2].getView();
        assertEquals(View.VISIBLE, last.findViewById(R.id.text_next).getVisibility());
        last.findViewById(R.id.text_next).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(COURSE, next.getIntExtra("course_id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuideStartedWithoutACourseOrSubjectCloses() {
        // No "course_id" extra is given, so the guide is expected to finish during setup instead
        // of showing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickExerciseGuideActivity.class);
        QuickExerciseGuideActivity activity = Robolectric.buildActivity(QuickExerciseGuideActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
