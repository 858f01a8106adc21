/*
 * Drives the practice settings and keypoint screens against a local backend. Each test serves
 * canned JSON for one URL, builds the activity, waits for its request and for list rows, then
 * checks the list. setUp logs in user 42 with phase 2 and saves the default subject list before
 * any screen starts. answer and waitFor both reduce a full URL to its path, which is the key the
 * backend serves answers under and matches recorded requests by.
 */
package com.vallenix.android.s.activity.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.gaozhong.ui.treeview.TreeViewList;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Collections;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.JsonUtil;
import unnamed.KeypointUrls;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class PracticeScreensTest {

    /**
     * The course given as JSON in each book screen's intent; its id 13 is the id the tests build
     * keypoint URLs from.
     */
    private static final String COURSE = "{\"id\":13,\"name\":\"理科数学\",\"prefix\":\"gzlishu\",\"phaseId\":2}";

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void setUp() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        // User and info are saved before any activity is built; phaseId 2 is the phase whose
        // subjects URL the subject setting test serves.
        UserLogic.saveUser("13800000000", JsonUtil.fromJson2("{\"id\":42}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":42,\"nickname\":\"ape\",\"phaseId\":2,"
                + "\"gaozhongInfo\":{\"examYear\":2030,\"quiz\":{\"id\":1,\"name\":\"全国\"}}}", UserInfo.class));
        // the subject list as the home screen keeps it after its first sync
        SubjectListApi subjects = new SubjectListApi();
        subjects.saveResult(subjects.loadDefaultSubjects());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void answer(String url, String json) throws Exception {
        // Only the path is registered, so the host and any query string of the URL play no part in
        // matching.
        backend.put(new URL(url).getPath(), json);
    }

    private void waitFor(String url, Activity activity, int listId) throws Exception {
        String path = new URL(url).getPath();
        // First waits for a recorded request containing the path, then for the list to have at
        // least one row; a missing view or an empty adapter keeps it waiting.
        TestLooper.waitUntil("a request to " + path, 0, () -> backend.requests().toString().contains(path));
        TestLooper.waitUntil("rows in the list", 0, () -> {
            ListView list = activity.findViewById(listId);
            return list != null && list.getAdapter().getCount() > 0;
        });
    }

    /**
     * keypoint_tree_id 8 is the current book; with books 7 and 8 served in that order, 8 sits at
     * position 1, which is why both book tests expect checked position 1.
     */
    private static Intent bookIntent(Class<?> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("course", COURSE);
        intent.putExtra("keypoint_tree_id", 8);
        return intent;
    }

    @Test
    public void chuZhongBookSettingListsTheBooksAndChecksTheCurrentOne() throws Exception {
        String url = KeypointUrls.getKeypointTreesUrl(13);
        answer(url, "[{\"id\":7,\"name\":\"人教版\",\"gallery\":[]},{\"id\":8,\"name\":\"北师大版\",\"gallery\":[]}]");
        ChuZhongCourseBookSettingActivity activity = Robolectric.buildActivity(
                ChuZhongCourseBookSettingActivity.class, bookIntent(ChuZhongCourseBookSettingActivity.class)).setup().get();
        waitFor(url, activity, R.id.list_view);
        ListView list = activity.findViewById(R.id.list_view);
        // Both served books become rows, even with an empty gallery array.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, list.getCheckedItemPosition());
    }

    @Test
    public void gaoZhongBookSettingSavesAnotherBook() throws Exception {
        String url = KeypointUrls.getKeypointTreesUrl(13);
        answer(url, "[{\"id\":7,\"name\":\"人教版\"},{\"id\":8,\"name\":\"北师大版\"}]");
        GaoZhongCourseBookSettingActivity activity = Robolectric.buildActivity(
                GaoZhongCourseBookSettingActivity.class, bookIntent(GaoZhongCourseBookSettingActivity.class)).setup().get();
        waitFor(url, activity, R.id.list_view);
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, list.getCheckedItemPosition());
        // Checking position 0 picks book 7 instead of the current 8, so save() has a different
        // book to send.
        list.setItemChecked(0, true);
        activity.save();
        // The count is taken after save() returns; the wait then needs at least one request beyond
        // it.
        int before = backend.requests().size();
        TestLooper.waitUntil("the saved book sent", 0, () -> backend.requests().size() > before);
        assertTrue(backend.requests().toString(), backend.requests().size() > before);
    }

    @Test
    public void giantsShowsTheCoursesGiantKeypoints() throws Exception {
        String url = KeypointUrls.getCategoriesUrl(13);
        // Two top-level categories are served, one with count 0; the tree is expected to show
        // both, so a zero count still gets a row.
        answer(url, "[{\"id\":101,\"name\":\"函数\",\"count\":3,\"level\":0},{\"id\":102,\"name\":\"数列\",\"count\":0,\"level\":0}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiantsActivity.class);
        intent.putExtra("course_id", 13);
        Activity activity = Robolectric.buildActivity(GiantsActivity.class, intent).setup().get();
        waitFor(url, activity, R.id.tree_view);
        // The screen must still be open after its data has loaded.
        assertFalse(activity.isFinishing());
        TreeViewList tree = activity.findViewById(R.id.tree_view);
        assertEquals(2, tree.getAdapter().getCount());
    }

    @Test
    public void subjectSettingListsThePhasesSubjectsWithTheirSwitches() throws Exception {
        // Three subjects are served, but the phase 2 answer lists only ids 1 and 2 and the list
        // shows two rows, so subject 9 is left out.
        answer(ApiUrls.getSubjectsUrl(), "[{\"id\":1,\"name\":\"语文\",\"courses\":[]},{\"id\":2,\"name\":\"数学\",\"courses\":[]},"
                + "{\"id\":9,\"name\":\"其他\",\"courses\":[]}]");
        String url = ApiUrls.getSubjectsByPhaseUrl(2);
        // status 1 for subject 1 and 0 for subject 2 are expected as TRUE and FALSE in the checked
        // map below.
        answer(url, "[{\"id\":1,\"updatedTime\":0,\"status\":1,\"sprint\":-1},{\"id\":2,\"updatedTime\":0,\"status\":0,\"sprint\":-1}]");
        SubjectSettingActivity activity = Robolectric.buildActivity(SubjectSettingActivity.class).setup().get();
        waitFor(url, activity, R.id.list_view);
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Boolean.TRUE, SubjectSettingActivity.getCheckedMap(activity).get(1));
        assertEquals(Boolean.FALSE, SubjectSettingActivity.getCheckedMap(activity).get(2));
    }
}
