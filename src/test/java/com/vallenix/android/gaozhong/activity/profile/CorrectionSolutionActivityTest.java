/*
 * Opens CorrectionSolutionActivity against a local BackendStandIn server, with a saved user (id
 * 7), user info and the default subject list. Setup starts the server and points ApiUrls at its
 * host before anything else. Teardown stops the server. The first test serves three replies, opens
 * the screen for question 9101 of course 13, and polls the window's text views until the
 * question's source appears. It then checks the source and the answer line. The second test only
 * creates the screen with no question id and expects it to finish.
 */
package com.vallenix.android.gaozhong.activity.profile;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.JsonUtil;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class CorrectionSolutionActivityTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logInAgainstTheStandInBackend() throws Exception {
        // start() gives the host the server listens on; setting it before any other call makes
        // every request from the screen reach this server.
        ApiUrls.setCustomHost(backend.start());
        UserLogic.saveUser("student@example.com", JsonUtil.fromJson2("{\"id\":7}", User.class));
        // The info's userId matches the saved user's id 7; phase 2 and the nested quiz id 3 are
        // what the screens read from it.
        UserLogic.setUserInfo(JsonUtil.fromJson2(
                "{\"userId\":7,\"phaseId\":2,\"gaozhongInfo\":{\"major\":2,\"quiz\":{\"id\":3}}}", UserInfo.class));
        SubjectListApi subjects = new SubjectListApi();
        subjects.saveResult(subjects.loadDefaultSubjects());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void showsTheSolutionOfTheCorrectedQuestion() throws Exception {
        // The question id 9101 here, in the solutions bundle and in the intent extra must match,
        // or the screen has nothing to show for it.
        backend.put("/tarzan/android/questions/info", "{\"9101\":{\"type\":1}}");
        backend.put("/errornote/android/notes", "{}");
        // The solutions travel Base64-coded through the formula library, whose stand-in hands the text back as is.
        String solutions = "{\"materials\":{},\"questions\":{\"9101\":{\"id\":9101,\"courseId\":13,\"type\":1,"
                + "\"content\":\"<p>Which is a prime?</p>\",\"materialId\":0,\"solution\":\"<p>Seven has no divisors.</p>\","
                + "\"source\":\"2015 National paper\",\"correctAnswer\":{\"type\":201,\"choice\":\"2\"}}}}";
        // NO_WRAP keeps the encoded body on one line, with no line breaks inserted every 76
        // characters.
        backend.put("/tarzan/android/solutions/bundle",
                Base64.encodeToString(solutions.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorrectionSolutionActivity.class)
                .putExtra("course_id", 13).putExtra("question_id", 9101).putExtra("exercise_id", 0L);
        CorrectionSolutionActivity activity = Robolectric.buildActivity(CorrectionSolutionActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<String>();
        // Each poll clears the list and walks the whole view tree again, so after the wait the
        // list holds the texts of the last walk only.
        TestLooper.waitUntil("the question's source", 0, () -> {
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
            return texts.contains("2015 National paper");
        });
        // The question's source, and its correct answer (choice 2 is C) with no answer of the user's.
        assertTrue(texts.toString(), texts.contains("2015 National paper"));
        assertTrue(texts.toString(), texts.contains("\u6b63\u786e\u7b54\u6848\u662fC\uff0c\u672a\u4f5c\u7b54"));
    }

    /** Opened without a question id, the screen closes instead of crashing. */
    @Test
    public void closesWithoutAQuestionId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorrectionSolutionActivity.class).putExtra("course_id", 13);
        // Only create() runs, so finishing is checked right after onCreate; destroy() then ends
        // the activity that the controller built.
        ActivityController<CorrectionSolutionActivity> controller = Robolectric.buildActivity(CorrectionSolutionActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    /**
     * Adds the text of each TextView in depth-first order, parents before their children; views
     * that are neither TextView nor ViewGroup add nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
