/*
 * Opens each question screen against a test backend and waits for its content, as a smoke test of
 * the route from a launcher intent to visible text. logIn points the app's API host at the
 * backend, saves user 42, loads the subject list from the bundled resource, and serves two
 * questions whose solutions are Base64-encoded. The other question tests reuse logIn, COURSE, path
 * and waitForText. Each test first serves the paths its screen reads, then builds an opener
 * activity, calls the app's launcher, and builds the started activity from the intent that was
 * captured. Then it asserts on the texts and on the backend's record of requests.
 */
package com.vallenix.android.s.question.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.gaozhong.service.MediaPlayService;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.keypoint.Keypoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import unnamed.ActivityNavigator;
import unnamed.ApiUrls;
import unnamed.CourseExerciseUrls;
import unnamed.DbTables;
import unnamed.IntentLaunchers;
import unnamed.IoUtils;
import unnamed.JsonUtil;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    /** Course 13 (senior maths) of the app's bundled subject list. */
    public static final int COURSE = 13;

    /**
     * The backend is created for each test and is only reachable once logIn has started it.
     */
    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logInAgainstTheStandInBackend() throws Exception {
        logIn(backend);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A logged-in user, the subject list loaded as the app loads it, and questions 101, 102 with solutions. */
    public static void logIn(BackendStandIn backend) throws Exception {
        // The API host is switched to the address that start returns, so every later API URL
        // points at the test backend.
        ApiUrls.setCustomHost(backend.start());
        // User id 42 is the same userId that the served exercises carry.
        UserLogic.saveUser("13800000000", JsonUtil.fromJson2("{\"id\":42,\"identity\":\"13800000000\"}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":42,\"nickname\":\"n\",\"phaseId\":2}", UserInfo.class));
        // The subjects URL serves the app's own bundled list, and the synchronous call below loads
        // it, so course 13 is known before any screen opens.
        backend.put(path(ApiUrls.getSubjectsUrl()), IoUtils.readString(RuntimeEnvironment.getApplication()
                .getResources().openRawResource(R.raw.default_subjects)));
        new SubjectListApi().syncCall(null);
        backend.put(path(ApiUrls.getQuestionsInfoUrl()), "{\"101\":{\"type\":1},\"102\":{\"type\":1}}");
        // The notes list is served as an empty object, so screens that ask for notes get a reply.
        backend.put(path(ApiUrls.getNotesListUrl()), "{}");
        // Question 101 has answer A ("0"); solutions adds question 102 with answer B ("1").
        backend.put(path(ApiUrls.getSolutionsBundleUrl()), solutions(question(101, "Q one", "0")));
    }

    /** The bundle is Base64 text that the app passes through its decoder before parsing. */
    private static String solutions(String question101) throws Exception {
        // Only question 101's JSON is passed in, so a test can add fields to it, as
        // exerciseSolutionShowsTheAnswerGiven does; question 102 is always the same.
        return Base64.encodeToString(("{\"questions\":{\"101\":" + question101 + ",\"102\":" + question(102, "Q two", "1")
                + "},\"materials\":{}}").getBytes("UTF-8"), Base64.DEFAULT);
    }

    private static String question(int id, String content, String choice) {
        // These questions carry no accessories, unlike those in HandInJobsTest.
        return "{\"id\":" + id + ",\"type\":1,\"content\":\"" + content + "\",\"solution\":\"S\","
                + "\"correctAnswer\":{\"type\":201,\"choice\":\"" + choice + "\"}}";
    }

    @Test
    public void giantSolutionPagesThroughTheKeypointsQuestions() throws Exception {
        // The giants URL replies with the ordered ids of the questions the screen pages through.
        backend.put(path(CourseExerciseUrls.getGiantsUrl(COURSE)), "[101,102]");
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startGiantSolution(opener, COURSE,
                JsonUtil.fromJson2("{\"id\":5,\"name\":\"Functions\"}", Keypoint.class), 0);
        Intent intent = shadowOf(opener).getNextStartedActivity();

        GiantSolutionActivity activity = Robolectric.buildActivity(GiantSolutionActivity.class, intent).setup().get();
        String texts = waitForText(activity, "正确答案是A").toString();
        assertTrue(texts, texts.contains("Functions"));
        // "/2" is checked because the screen shows its position out of the two questions.
        assertTrue(texts, texts.contains("/2"));
    }

    /** The user's answer B to question 101, the first of the exercise. */
    private static final String ANSWER_B = "{\"questionId\":101,\"questionIndex\":0,\"answer\":{\"type\":201,\"choice\":\"1\"}}";

    /**
     * Exercise 7 is served with the given status and with ANSWER_B at index 0 in every case, so
     * only the status differs between the tests.
     */
    private void serveExercise(int status) {
        backend.put(path(CourseExerciseUrls.getExerciseUrl(COURSE, 7)), "{\"id\":7,\"userId\":42,\"status\":" + status
                + ",\"version\":1,\"updatedTime\":1,\"sheet\":{\"name\":\"Paper one\",\"type\":1,"
                + "\"questionIds\":[101,102],\"questionCount\":2,\"chapters\":[{\"name\":\"Part\",\"questionCount\":2}]},"
                + "\"userAnswers\":{\"0\":" + ANSWER_B + "}}");
    }

    @Test
    public void exerciseSolutionShowsTheAnswerGiven() throws Exception {
        serveExercise(1);
        // The report gives question 101 status -1 and question 102 status 0.
        backend.put(path(CourseExerciseUrls.getExerciseUrl(COURSE, 7)) + "/report", "{\"exerciseId\":7,\"questionCount\":2,"
                + "\"answers\":[{\"questionId\":101,\"status\":-1},{\"questionId\":102,\"status\":0}]}");
        // the solution view reads the answer from the solutions, which carry the user's answer within the exercise;
        // the app's tables outlive a test, so question 101 as another test stored it is dropped first
        DbTables.getKeypointTable().deleteByIds(new int[]{101});
        // The replaceFirst call matches the final brace of question 101's JSON and adds two fields
        // before it; for example, ..."choice":"0"}} becomes
        // ..."choice":"0"},"exerciseId":7,"userAnswer":{...}}.
        backend.put(path(ApiUrls.getSolutionsBundleUrl()), solutions(question(101, "Q one", "0")
                .replaceFirst("}$", ",\"exerciseId\":7,\"userAnswer\":" + ANSWER_B + "}")));
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLaunchers.openExerciseSolution(opener, COURSE, 7, 0, 0, 0, -1);
        Intent intent = shadowOf(opener).getNextStartedActivity();

        ExerciseSolutionActivity activity = Robolectric.buildActivity(ExerciseSolutionActivity.class, intent).setup().get();
        String texts = waitForText(activity, "正确答案是A").toString();
        assertTrue(texts, texts.contains("Paper one") && texts.contains("你的答案是B"));
        // The literal path is what path(getExerciseUrl(COURSE, 7)) plus /report resolves to, so
        // the request record shows that the report was fetched.
        assertTrue(backend.requests().toString(), backend.requests().contains("GET /android/gzlishu/exercises/7/report"));
    }

    @Test
    public void questionActivityOpensTheExerciseToAnswer() throws Exception {
        serveExercise(0);
        // Android binds the screen to the app's media service; Robolectric is handed the binder that service returns
        Intent media = new Intent(RuntimeEnvironment.getApplication(), MediaPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(media.getComponent(),
                Robolectric.buildService(MediaPlayService.class, media).create().get().onBind(media));
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLaunchers.openQuestion(opener, COURSE, 7, 0);
        Intent intent = shadowOf(opener).getNextStartedActivity();

        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        String texts = waitForText(activity, "交卷").toString();
        assertTrue(texts, texts.contains("Paper one") && texts.contains("/2"));
        // The request record shows that the screen fetched exercise 7 from the backend.
        assertTrue(backend.requests().toString(), backend.requests().contains("GET /android/gzlishu/exercises/7"));
    }

    public static List<String> waitForText(Activity activity, String wanted) throws InterruptedException {
        List<String> texts = new ArrayList<String>();
        // The list is cleared on every poll, so texts from earlier polls do not pile up; the list
        // returned holds the texts of the last poll.
        TestLooper.waitUntil("'" + wanted + "' on screen", 0, () -> {
            texts.clear();
            // The whole window is collected, not only the pager's current page, and UBB views add
            // nothing here because only TextViews are read.
            collect(activity.getWindow().getDecorView(), texts);
            return texts.toString().contains(wanted);
        });
        return texts;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static String path(String url) {
        return Uri.parse(url).getPath();
    }
}
