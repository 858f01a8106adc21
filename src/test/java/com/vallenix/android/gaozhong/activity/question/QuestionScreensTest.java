/*
 * Runs two question screens against a local BackendStandIn server with a saved user 7, its user
 * info and the default subject list. The first test opens EditNoteActivity with appended text and
 * edits it. It saves, waits until the screen finishes, and checks three things: the POST, the
 * result intent, and the note that QuestionCollectManager now holds. The second test stores an
 * exercise and its report through ExerciseManager and serves info for its two questions. It opens
 * ReportActivity through the intent that IntentLaunchers builds and waits until the report
 * fragment is attached.
 */
package com.vallenix.android.gaozhong.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gaokao.app.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.ExerciseManager;
import unnamed.ExerciseReportFragment;
import unnamed.ExerciseReportFragment2;
import unnamed.IntentLaunchers;
import unnamed.JsonUtil;
import unnamed.QuestionCollectManager;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logInAgainstTheStandInBackend() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        UserLogic.saveUser("student@example.com", JsonUtil.fromJson2("{\"id\":7}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2(
                "{\"userId\":7,\"phaseId\":2,\"gaozhongInfo\":{\"major\":2,\"quiz\":{\"id\":3}}}", UserInfo.class));
        SubjectListApi subjects = new SubjectListApi();
        subjects.saveResult(subjects.loadDefaultSubjects());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void waitFor(Activity activity) throws InterruptedException {
        // Blocks the test until the activity reports that it is finishing; only then are its
        // result and the kept note read.
        TestLooper.waitUntil("the screen to close", 0, activity::isFinishing);
    }

    @Test
    public void editNoteSavesANewNoteAndReturnsItToTheQuestion() throws Exception {
        backend.put("/errornote/android/notes", "{\"id\":5,\"userId\":7,\"questionId\":42,\"content\":\"mind the sign\\nline\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditNoteActivity.class)
                .putExtra("course_id", 13).putExtra("question_id", 42).putExtra("note_append", "line");
        EditNoteActivity activity = Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.edit_note);
        // The "note_append" extra is what fills the editor when the screen opens, before the user
        // types.
        assertEquals("line", edit.getText().toString());

        edit.setText("mind the sign\nline");
        activity.findViewById(R.id.text_save).performClick();
        waitFor(activity);

        assertTrue(backend.requests().toString(), backend.requests().contains("POST /errornote/android/notes"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default passed is true, so a missing "state" extra fails this check just as a true
        // one does.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("state", true));
        assertEquals("mind the sign\nline", QuestionCollectManager.getInstance().getNote(42).getContent());
    }

    @Test
    public void reportShowsTheReportOfASubmittedExercise() throws Exception {
        // What submitting an exercise leaves behind: the exercise and its report, kept for the user.
        ExerciseManager.saveExercise(13, JsonUtil.fromJson2("{\"id\":501,\"userId\":7,\"status\":1,"
                + "\"sheet\":{\"name\":\"Quick\",\"type\":0,\"questionIds\":[101,102],\"questionCount\":2,"
                + "\"chapters\":[{\"name\":\"Part 1\",\"questionCount\":2}]}}",
                Exercise.class), false);
        // The report is for exercise 501, saved just above: two questions, one correct, question
        // 101 with status 1 and question 102 with status -1.
        ExerciseManager.saveExerciseReport(13, JsonUtil.fromJson2("{\"exerciseId\":501,\"name\":\"Weekly check\","
                + "\"questionCount\":2,\"correctCount\":1,\"answerCount\":2,\"keypoints\":[],"
                + "\"answers\":[{\"questionId\":101,\"status\":1},{\"questionId\":102,\"status\":-1}]}",
                ExerciseReport.class));
        // Both question ids listed in the exercise's sheet get info, with type 1 as in the other
        // tests.
        backend.put("/tarzan/android/questions/info",
                "{\"101\":{\"type\":1},\"102\":{\"type\":1}}");

        // Course 13 and exercise 501 tie the intent to the exercise and report saved above.
        Intent intent = IntentLaunchers.createReportIntent(RuntimeEnvironment.getApplication(), 13, 501, 0, 0, 0, false, 0);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        Fragment[] found = new Fragment[1];
        // The fragment is looked up under the simple name of ExerciseReportFragment, yet must turn
        // out to be an ExerciseReportFragment2. The one-slot array lets the lambda hand the hit
        // back to the test.
        TestLooper.waitUntil("the report fragment", 0, () -> (found[0] = activity.getSupportFragmentManager()
                .findFragmentByTag(ExerciseReportFragment.class.getSimpleName())) != null);
        Fragment report = found[0];
        assertTrue(report instanceof ExerciseReportFragment2);
        assertTrue(report.getView().isShown());
        View title = report.getView().findViewById(R.id.report_title_view);
        // The title shows the report's name "Weekly check", not the sheet's name "Quick".
        assertEquals("Weekly check", ((TextView) title.findViewById(R.id.text_title)).getText().toString());
    }
}
