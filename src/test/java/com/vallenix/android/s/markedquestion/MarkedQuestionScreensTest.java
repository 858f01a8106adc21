package com.vallenix.android.s.markedquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.markedquestion.browse.KeypointMarkedQuestionsActivity;
import com.vallenix.android.s.markedquestion.browse.MarkedQuestionBrowseActivity;
import com.vallenix.android.s.markedquestion.browse.MarkedQuestionsActivity;
import com.vallenix.android.s.markedquestion.browse.NoteDetailBrowseActivity;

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
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class MarkedQuestionScreensTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logInAgainstTheStandInBackend() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        backend.put("/tarzan/android/subjects", new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/main/res/raw/default_subjects.json")), "UTF-8"));
        UserLogic.saveUser("student", JsonUtil.fromJson2("{\"id\":7}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":7,\"phaseId\":2}", UserInfo.class));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        System.out.println(type.getSimpleName() + " asked: " + backend.requests() + " finishing=" + activity.isFinishing());
        return activity;
    }

    @Test
    public void subjectListShowsEachSubjectsMarkedCount() throws Exception {
        backend.put("/errornote/android/items/count", "{\"2\":{\"all\":5}}");
        MarkedQuestionSubjectListActivity activity = open(MarkedQuestionSubjectListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarkedQuestionSubjectListActivity.class));

        assertTrue(activity.adapter.getCount() > 1);
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            MarkedQuestionSubjectListActivity.SubjectWrapper item =
                    (MarkedQuestionSubjectListActivity.SubjectWrapper) activity.adapter.getItem(i);
            int subjectId = MarkedQuestionSubjectListActivity.SubjectWrapper.getSubject(item).getId();
            assertEquals(subjectId == 2 ? 5 : 0, MarkedQuestionSubjectListActivity.SubjectWrapper.getCount(item));
        }
    }

    @Test
    public void markedQuestionsOpenOnTheListTabAndAskForTheSubjectsItems() throws Exception {
        MarkedQuestionsActivity activity = open(MarkedQuestionsActivity.class, ActivityNavigator.buildSubjectIntent(
                RuntimeEnvironment.getApplication(), MarkedQuestionsActivity.class, 2));

        assertFalse(activity.isFinishing());
        assertEquals(android.view.View.VISIBLE,
                activity.findViewById(com.gaokao.shensoiagpwioqetwt.R.id.marked_questions_list).getVisibility());
        assertTrue(backend.requests().toString(), backend.requests().contains("GET /errornote/android/items"));
    }

    // TODO-WIP
    public void keypointMarked() throws Exception {
        unnamed.SubjectManager.getSubjectsByPhase(2);
        open(KeypointMarkedQuestionsActivity.class, ActivityNavigator.buildCourseIntent(RuntimeEnvironment.getApplication(), KeypointMarkedQuestionsActivity.class, 13));
    }

    // TODO-WIP
    public void browse() throws Exception {
        open(MarkedQuestionBrowseActivity.class, ActivityNavigator.buildSubjectIntent(RuntimeEnvironment.getApplication(), MarkedQuestionBrowseActivity.class, 2));
    }

    // TODO-WIP
    public void noteDetail() throws Exception {
        Intent intent = ActivityNavigator.buildSubjectIntent(RuntimeEnvironment.getApplication(), NoteDetailBrowseActivity.class, 2);
        intent.putExtra(NoteDetailBrowseActivity.NOTE_ITEM_KEY, "{\"noteQuestionId\":4101}");
        open(NoteDetailBrowseActivity.class, intent);
    }
}
