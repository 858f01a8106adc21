/*
 * Opens each marked-question screen against a BackendStandIn prepared before every test: the
 * subject list, the per-subject list, the keypoint list, the question browser and the note detail.
 * The backend serves question info for 4101, empty notes, a one-question Base64 bundle and the
 * app's default_subjects.json. The user is saved as id 7 in phase 2. Each test adds the paths it
 * needs, opens its activity through open, and polls with TestLooper.waitUntil until loaded rows or
 * texts appear. rows counts list items without the header and footer views.
 */
package com.vallenix.android.s.markedquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.gaozhong.TestLooper;

import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.markedquestion.browse.KeypointMarkedQuestionsActivity;
import com.vallenix.android.s.markedquestion.browse.MarkedQuestionBrowseActivity;
import com.vallenix.android.s.markedquestion.browse.MarkedQuestionsActivity;
import com.vallenix.android.s.markedquestion.browse.NoteDetailBrowseActivity;
import com.vallenix.android.s.markedquestion.ui.MarkedQuestionsListView;
import com.vallenix.android.s.question.activity.QuestionScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;
import unnamed.ActivityNavigator;
import unnamed.ApiUrls;
import unnamed.JsonUtil;
import unnamed.SubjectManager;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class MarkedQuestionScreensTest {

    /**
     * One wrong-marked item for question 4101, the id the bundle and question info also describe,
     * so each list built from it has one row.
     */
    private static final String ITEMS = "[{\"id\":4101,\"type\":1,\"updatedTime\":1,\"wrong\":true}]";

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logInAgainstTheStandInBackend() throws Exception {
        // backend.start() gives the address the app's API host is pointed at for this test.
        ApiUrls.setCustomHost(backend.start());
        backend.put("/tarzan/android/questions/info", "{\"4101\":{\"questionId\":4101,\"type\":1}}");
        backend.put("/errornote/android/notes", "{}");
        // the bundle is Base64 text that the app passes through its decoder before parsing
        backend.put("/tarzan/android/solutions/bundle", Base64.encodeToString(("{\"questions\":{\"4101\":"
                + "{\"id\":4101,\"type\":1,\"content\":\"Q one\",\"solution\":\"S\","
                + "\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}}},\"materials\":{}}").getBytes("UTF-8"),
                Base64.DEFAULT));
        // The subjects are the JSON the app ships, read by a relative path, so the test must run
        // with the module directory as its working directory.
        backend.put("/tarzan/android/subjects", new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/main/res/raw/default_subjects.json")), "UTF-8"));
        UserLogic.saveUser("student", JsonUtil.fromJson2("{\"id\":7}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":7,\"phaseId\":2}", UserInfo.class));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Drains the main looper after each of twenty real 100 ms sleeps, so callbacks posted by work
     * on other threads get run.
     */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setup() takes the activity through create, start and resume, and the idle afterwards lets
     * its first loads complete.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Rows of the marked-question list, without its header and footer views. */
    private static int rows(Activity activity) {
        ListView list = ((MarkedQuestionsListView) activity.findViewById(R.id.marked_questions_list)).getListView();
        // For example, a list with one item, one header and one footer has getCount 3, and this
        // gives 1.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void subjectListShowsEachSubjectsMarkedCount() throws Exception {
        // Only subject 2 appears, with "all" 5. The loop expects 5 for subject 2 and 0 for every
        // other subject, so subjects absent from the response must show 0.
        backend.put("/errornote/android/items/count", "{\"2\":{\"all\":5}}");
        MarkedQuestionSubjectListActivity activity = open(MarkedQuestionSubjectListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarkedQuestionSubjectListActivity.class));
        // The wait needs the adapter filled and the first item's count at least 0 before the
        // counts are compared.
        TestLooper.waitUntil("the subjects' marked counts", 0, () -> activity.adapter.getCount() > 0
                && MarkedQuestionSubjectListActivity.SubjectWrapper.getCount(
                (MarkedQuestionSubjectListActivity.SubjectWrapper) activity.adapter.getItem(0)) >= 0);

        assertTrue(activity.adapter.getCount() > 1);
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            MarkedQuestionSubjectListActivity.SubjectWrapper item =
                    (MarkedQuestionSubjectListActivity.SubjectWrapper) activity.adapter.getItem(i);
            int subjectId = MarkedQuestionSubjectListActivity.SubjectWrapper.getSubject(item).getId();
            assertEquals(subjectId == 2 ? 5 : 0, MarkedQuestionSubjectListActivity.SubjectWrapper.getCount(item));
        }
    }

    @Test
    public void markedQuestionsOpenOnTheListTabWithTheFilterButton() throws Exception {
        backend.put("/errornote/android/items", ITEMS);
        MarkedQuestionsActivity activity = open(MarkedQuestionsActivity.class, ActivityNavigator.buildSubjectIntent(
                RuntimeEnvironment.getApplication(), MarkedQuestionsActivity.class, 2));
        TestLooper.waitUntil("rows in the marked-question list", 0, () -> rows(activity) > 0);

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.marked_questions_list).getVisibility());
        assertEquals(1, rows(activity));
        TitleBar bar = (TitleBar) activity.findViewById(R.id.title_bar);
        assertEquals(View.VISIBLE, bar.getRightView().getVisibility());
        // The right title-bar view must be visible and carry exactly this escaped label.
        assertEquals("\u7b5b\u9009", bar.getRightView().getText().toString());
    }

    @Test
    public void keypointMarkedQuestionsAreTitledWithTheKeypoint() throws Exception {
        // Called only for its side effect before the activity opens; the returned subjects are not
        // used.
        SubjectManager.getSubjectsByPhase(2);
        // The same keypoint JSON is served from keypoints/stat and also passed in the intent. Its
        // name must become the title, and its questionIds entry 4101 matches ITEMS.
        String keypoint = "{\"id\":301,\"name\":\"Functions\",\"level\":1,\"count\":1,\"itemCount\":1,\"questionIds\":[4101]}";
        backend.put("/errornote/android/keypoints/stat", "[" + keypoint + "]");
        backend.put("/errornote/android/items", ITEMS);
        Intent intent = ActivityNavigator.buildCourseIntent(
                RuntimeEnvironment.getApplication(), KeypointMarkedQuestionsActivity.class, 13);
        intent.putExtra("keypoint", keypoint);

        KeypointMarkedQuestionsActivity activity = open(KeypointMarkedQuestionsActivity.class, intent);
        TestLooper.waitUntil("rows in the keypoint's marked-question list", 0, () -> rows(activity) > 0);

        assertFalse(activity.isFinishing());
        TitleBar bar = (TitleBar) activity.findViewById(R.id.title_bar);
        assertEquals("Functions", ((TextView) bar.getTitleView()).getText().toString());
        assertEquals(1, rows(activity));
    }

    @Test
    public void browseShowsTheMarkedQuestionsFromTheServer() throws Exception {
        backend.put("/errornote/android/items", ITEMS);
        Intent intent = ActivityNavigator.buildSubjectIntent(
                RuntimeEnvironment.getApplication(), MarkedQuestionBrowseActivity.class, 2);
        // Opens the browser at index 0, the only item ITEMS holds.
        intent.putExtra("type", 0);
        intent.putExtra("index", 0);

        MarkedQuestionBrowseActivity activity = open(MarkedQuestionBrowseActivity.class, intent);

        assertFalse(activity.isFinishing());
        // waitForText returns the texts it found; they must also contain the second escaped label,
        // and they serve as the failure message.
        String texts = QuestionScreensTest.waitForText(activity, "\u6b63\u786e\u7b54\u6848\u662fA").toString();
        assertTrue(texts, texts.contains("\u9519\u9898"));
    }

    @Test
    public void noteDetailBrowsesTheNotesQuestion() throws Exception {
        Intent intent = ActivityNavigator.buildSubjectIntent(
                RuntimeEnvironment.getApplication(), NoteDetailBrowseActivity.class, 2);
        // A note whose noteQuestionId is 4101; no items path is served for this test, and the
        // question must still show.
        intent.putExtra(NoteDetailBrowseActivity.NOTE_ITEM_KEY, "{\"id\":9,\"type\":3,\"noteQuestionId\":4101}");

        NoteDetailBrowseActivity activity = open(NoteDetailBrowseActivity.class, intent);

        assertFalse(activity.isFinishing());
        QuestionScreensTest.waitForText(activity, "\u6b63\u786e\u7b54\u6848\u662fA");
    }

    @Test
    public void noteDetailWithAMalformedNoteFinishes() throws Exception {
        Intent intent = ActivityNavigator.buildSubjectIntent(
                RuntimeEnvironment.getApplication(), NoteDetailBrowseActivity.class, 2);
        // Truncated JSON: the note can't be parsed, and the activity must finish rather than stay
        // open.
        intent.putExtra(NoteDetailBrowseActivity.NOTE_ITEM_KEY, "{\"id\":");

        NoteDetailBrowseActivity activity = open(NoteDetailBrowseActivity.class, intent);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void listWithASavedPositionPastItsEndShowsTheRows() throws Exception {
        backend.put("/errornote/android/items", ITEMS);
        // Saves a position whose first value is 5 for subject 2, list 0, while the list will hold
        // only one row. Restoring it must still leave that row shown and the activity open.
        MarkedQuestionLogic.saveLastScrollPosition(2, 0, new int[]{5, 0});
        MarkedQuestionsActivity activity = open(MarkedQuestionsActivity.class, ActivityNavigator.buildSubjectIntent(
                RuntimeEnvironment.getApplication(), MarkedQuestionsActivity.class, 2));
        TestLooper.waitUntil("rows in the marked-question list", 0, () -> rows(activity) > 0);
        // Idling again after the rows appear runs any work queued behind them before the checks.
        idle();

        assertFalse(activity.isFinishing());
        assertEquals(1, rows(activity));
    }

}
