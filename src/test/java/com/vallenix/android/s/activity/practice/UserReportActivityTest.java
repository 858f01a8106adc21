/*
 * Checks that the user report screen loads a course's simple report from a local backend and shows
 * it. Also checks that MagicIntView keeps a value set directly while a count-up animation is
 * running. Before each test the backend is started, user 42 is saved and the default subject list
 * is stored.
 */
package com.vallenix.android.s.activity.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.data.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendStandIn;
import unnamed.ActivityNavigator;
import unnamed.ApiUrls;
import unnamed.JsonUtil;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class UserReportActivityTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logInWithSubjects() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        UserLogic.saveUser("student@example.com", JsonUtil.fromJson2(
                "{\"id\":42,\"identity\":\"student@example.com\",\"createdTime\":1400000000000}", User.class));
        SubjectListApi subjects = new SubjectListApi();
        subjects.saveResult(subjects.loadDefaultSubjects());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void showsTheCoursesReportFromTheServer() throws Exception {
        // The path holds the prefix gzlishu and user 42; the report only loads if the screen for
        // course 13 requests exactly this path.
        backend.put("/android/gzlishu/users/42/reports/simple", "{\"exerciseId\":3,\"forecastScore\":118.5,"
                + "\"updatedTime\":1500000000000,\"exerciseDay\":4,\"exerciseCount\":6,\"correctCount\":40,"
                + "\"answerCount\":60,\"trends\":[]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is built by ActivityNavigator and taken from the caller's shadow, so the
        // screen receives the extras the app passes for course 13.
        ActivityNavigator.startCourseActivity(from, UserReportActivity.class, 13);
        Intent intent = shadowOf(from).getNextStartedActivity();
        UserReportActivity activity = Robolectric.buildActivity(UserReportActivity.class, intent).setup().get();
        TestLooper.waitUntil("the course's report", 100, () -> activity.report != null);

        assertTrue(backend.requests().toString(), activity.report != null);
        assertTrue(activity.timestampView.getText().length() > 0);
        // Exact comparison holds because 118.5 is exactly representable as a double.
        assertTrue(activity.report.getForecastScore() == 118.5);
    }

    @Test
    public void aNumberSetWhileCountingUpStaysShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicIntView view = new MagicIntView(activity);
        view.animateToValue(400);
        // setValue is called just after the count-up towards 400 starts; five idle seconds let any
        // animation run out, and the text must still read 7.
        view.setValue(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("7", view.getText().toString());
    }
}
