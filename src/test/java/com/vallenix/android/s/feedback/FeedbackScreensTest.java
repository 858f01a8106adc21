/*
 * Covers the feedback list, detail and submit screens, with a local backend serving both the app's
 * verify endpoint and the help desk API. setup starts the backend and logs in user 42 with profile
 * info. It then saves the default subjects, clears the cached help desk account, and serves a
 * verify answer whose host points back to the same backend, so help desk calls land there too.
 * Each test then serves one help desk path, opens a screen and waits for its data before
 * asserting.
 */
package com.vallenix.android.s.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.FeedbackCache;
import unnamed.IntentLaunchers;
import unnamed.JsonUtil;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class FeedbackScreensTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logInWithAFeedbackAccount() throws Exception {
        // The host is kept in a variable because it is used twice: for ApiUrls and inside the
        // verify answer.
        String host = backend.start();
        ApiUrls.setCustomHost(host);
        UserLogic.saveUser("student@example.com", JsonUtil.fromJson2(
                "{\"id\":42,\"identity\":\"student@example.com\",\"createdTime\":1400000000000}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":42,\"nickname\":\"Xiao Ming\",\"phaseId\":2}", UserInfo.class));
        SubjectListApi subjects = new SubjectListApi();
        subjects.saveResult(subjects.loadDefaultSubjects());
        // The app keeps the help desk account a day; each test's stand-in has a new port.
        FeedbackCache.getInstance().clearUserFeedback();
        // The app's server names the help desk host; here it is the same stand-in.
        backend.put("/android/feedback-verify",
                "{\"email\":\"student@example.com\",\"token\":\"t0k\",\"host\":\"http://" + host + "\"}");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void listShowsTheUsersTopicsButNotTeacherOnes() throws Exception {
        // Two topics are served; the second's description starts with the ####teacher# marker and
        // is expected to be dropped, leaving only topic 3.
        backend.put("/api/v2/requests.json", "{\"requests\":["
                + "{\"id\":3,\"requester_id\":4,\"description\":\"The app stops\",\"updated_at\":\"2015-06-01T10:00:00Z\"},"
                + "{\"id\":5,\"requester_id\":4,\"description\":\"####teacher#x\",\"updated_at\":\"2015-06-02T10:00:00Z\"}]}");
        FeedbackListActivity activity = Robolectric.buildActivity(FeedbackListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackListActivity.class)).setup().get();
        TestLooper.waitUntil("the user's topics", 100, () -> activity.adapter.getItemCount() > 0);

        // The count is checked as soon as a first row appears, so the marked topic must already be
        // filtered out by then.
        assertEquals(backend.requests().toString(), 1, activity.adapter.getItemCount());
        assertEquals(3L, ((UserFeedbackTopic) activity.adapter.getItem(0)).getId());
    }

    @Test
    public void detailParsesTheFieldsCarriedInTheComments() throws Exception {
        // The comment body ends in a block delimited by ####; the assertions expect course id 12,
        // group id 5 and owner id 9 to be parsed from it.
        backend.put("/api/v2/requests/3/comments.json", "{\"comments\":["
                + "{\"author_id\":4,\"body\":\"Wrong answer ####x#12#y#5#9#z####\",\"created_at\":\"2015-06-01T10:00:00Z\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackDetailActivity.class)
                .putExtra("feedback_id", 3L).putExtra("request_id", 4L);
        FeedbackDetailActivity activity = Robolectric.buildActivity(FeedbackDetailActivity.class, intent).setup().get();
        TestLooper.waitUntil("the topic's comments", 100, () -> !activity.comments.isEmpty());

        assertEquals(backend.requests().toString(), 1, activity.adapter.getItemCount());
        assertEquals(Arrays.asList(12), FeedbackDetailActivity.getCourseIds(activity));
        // The comment carries no course name, so 语文 for course 12 must come from outside the
        // served body.
        assertEquals(Arrays.asList("语文"), FeedbackDetailActivity.getCourseNames(activity));
        assertEquals(Arrays.asList(5), FeedbackDetailActivity.getGroupIds(activity));
        assertEquals(Arrays.asList(9L), FeedbackDetailActivity.getOwnerIds(activity));
    }

    @Test
    public void submitSendsTheTextAndCloses() throws Exception {
        backend.put("/api/v2/requests.json", "{\"request\":{\"id\":9,\"requester_id\":4,"
                + "\"description\":\"Please add more maths\",\"updated_at\":\"2015-06-01T10:00:00Z\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The submit intent is built by IntentLaunchers and read back from the caller's shadow, so
        // the screen gets the app's own extras.
        IntentLaunchers.openFeedbackSubmit(from, false, 0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        FeedbackSubmitActivity activity = Robolectric.buildActivity(FeedbackSubmitActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.edit_feedback)).setText("Please add more maths");
        activity.findViewById(R.id.btn_feedback).performClick();
        // The POST assertion below relies on this wait for the screen to close.
        TestLooper.waitUntil("the submit screen to close", 100, activity::isFinishing);

        // The request log is checked for the POST to the requests endpoint, written as method then
        // path.
        assertTrue(backend.requests().toString(), backend.requests().contains("POST /api/v2/requests.json"));
        assertTrue(activity.isFinishing());
    }
}
