/*
 * Drives deleting a marked question from the browse screen's more dialog against a BackendStandIn.
 * It serves two error-note items, notes, subjects, question info and a Base64 solutions bundle.
 * Browsing opens at index 1, the title bar's right view opens MarkedQuestionMoreDialog, and its
 * delete wrapper is clicked. The test waits until 4702 leaves the prefetcher's ids, then checks
 * that a DELETE reached the items path and that only 4701 remains.
 */
package com.vallenix.android.s.markedquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.markedquestion.browse.MarkedQuestionBrowseActivity;
import com.vallenix.android.s.question.activity.QuestionScreensTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import backend.BackendStandIn;
import unnamed.ActivityNavigator;
import unnamed.ApiUrls;
import unnamed.JsonUtil;
import unnamed.MarkedQuestionMoreDialog;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class MarkedQuestionMoreTest {

    /**
     * One backend per test instance; stopBackend shuts it down after each test.
     */
    private final BackendStandIn backend = new BackendStandIn();

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Twenty rounds of a real 100 ms sleep, each followed by draining the main looper. Together
     * they give background work about two seconds to post its results back to the main thread.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds one "id":{...} entry of the bundle's questions map; every question's correct choice
     * is 0.
     */
    private static String question(int id) {
        return "\"" + id + "\":{\"id\":" + id + ",\"type\":1,\"courseId\":13,\"content\":\"Q\",\"solution\":\"S\","
                + "\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}}";
    }

    @Test
    public void moreDialogDeletesTheBrowsedQuestion() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        // The prefetcher must list these as 4701 then 4702, so index 1 opens 4702, the question
        // the delete has to remove.
        backend.put("/errornote/android/items", "[{\"id\":4701,\"type\":1,\"updatedTime\":2,\"wrong\":true},"
                + "{\"id\":4702,\"type\":1,\"updatedTime\":1,\"wrong\":true}]");
        backend.put("/errornote/android/notes", "{}");
        backend.put("/tarzan/android/subjects", new String(Files.readAllBytes(
                Paths.get("src/main/res/raw/default_subjects.json")), "UTF-8"));
        backend.put("/tarzan/android/questions/info",
                "{\"4701\":{\"questionId\":4701,\"type\":1},\"4702\":{\"questionId\":4702,\"type\":1}}");
        backend.put("/tarzan/android/solutions/bundle", Base64.encodeToString(("{\"questions\":{" + question(4701)
                + "," + question(4702) + "},\"materials\":{}}").getBytes("UTF-8"), Base64.DEFAULT));
        // a user of its own: the app keeps each user's marked questions once fetched
        UserLogic.saveUser("student", JsonUtil.fromJson2("{\"id\":47}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":47,\"phaseId\":2}", UserInfo.class));
        Intent intent = ActivityNavigator.buildSubjectIntent(
                RuntimeEnvironment.getApplication(), MarkedQuestionBrowseActivity.class, 2);
        intent.putExtra("index", 1);
        MarkedQuestionBrowseActivity activity =
                Robolectric.buildActivity(MarkedQuestionBrowseActivity.class, intent).setup().get();
        // Blocks until the given text is on screen, so the ids are read only after the question
        // has loaded.
        QuestionScreensTest.waitForText(activity, "\u6b63\u786e\u7b54\u6848\u662fA");
        assertEquals(Arrays.asList(4701, 4702), activity.prefetcher.getIds());

        // performClick returns true only when a click listener ran, so this assertion also proves
        // the control is wired.
        assertTrue(((TitleBar) activity.findViewById(R.id.title_bar)).getRightView().performClick());
        idle();
        // The dialog is looked up with its class name as the fragment tag, so it must have been
        // shown under that tag for this to be non-null.
        MarkedQuestionMoreDialog dialog = (MarkedQuestionMoreDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(MarkedQuestionMoreDialog.class.getName());
        assertTrue(dialog.getDialog().findViewById(R.id.wrapper_delete).performClick());
        TestLooper.waitUntil("the deleted question leaving the browsed ones", 0,
                () -> !activity.prefetcher.getIds().contains(4702));

        // The request log is the failure message, so a missing DELETE shows what was sent instead.
        assertTrue(backend.requests().toString(), backend.requests().contains("DELETE /errornote/android/items"));
        assertEquals(Arrays.asList(4701), activity.prefetcher.getIds());
    }
}
