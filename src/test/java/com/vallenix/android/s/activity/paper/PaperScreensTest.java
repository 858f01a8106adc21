package com.vallenix.android.s.activity.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.paper.PaperGroup.GroupTuple;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import backend.BackendStandIn;
import unnamed.ActivityNavigator;
import unnamed.ApiUrls;
import unnamed.JsonUtil;
import unnamed.PaperUtils;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class PaperScreensTest {

    private static final String PAPERS = "[{\"id\":5,\"name\":\"2029年全国卷\",\"type\":1,\"courseId\":13},"
            + "{\"id\":6,\"name\":\"2029年模拟卷\",\"type\":2,\"courseId\":13}]";

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void setUp() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        UserLogic.saveUser("13800000000", JsonUtil.fromJson2("{\"id\":42}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":42,\"nickname\":\"ape\",\"phaseId\":2,"
                + "\"gaozhongInfo\":{\"examYear\":2030,\"quiz\":{\"id\":1,\"name\":\"全国\"}}}", UserInfo.class));
        SubjectListApi subjects = new SubjectListApi();
        subjects.saveResult(subjects.loadDefaultSubjects());
    }

    @After
    public void tearDown() {
        backend.stop();
        PaperUtils.getPapers().clear();
    }

    @Test
    public void latestListShowsTheLatestPapersAndOpensOne() {
        PaperUtils.getPapers().addAll(JsonUtil.fromJsonList(PAPERS, new com.google.gson.reflect.TypeToken<java.util.List<Paper>>() {}));
        PaperLatestListActivity activity = Robolectric.buildActivity(PaperLatestListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.paper_list);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals(0, activity.selectedPosition);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paperListSplitsTheLoadedPapersIntoItsTabs() throws Exception {
        backend.put(new URL(ApiUrls.getPapersUrl()).getPath(), PAPERS);
        GroupTuple tuple = JsonUtil.fromJson2("{\"name\":\"理科数学\",\"courseId\":13,\"gradeId\":0,\"combination\":0}", GroupTuple.class);
        PaperListActivity activity = Robolectric.buildActivity(PaperListActivity.class,
                ActivityNavigator.buildPaperListIntent(RuntimeEnvironment.getApplication(), tuple, 1, -1)).setup().get();
        TestLooper.waitUntil("the served papers", 0, () -> !activity.getPapersForIndex(0).isEmpty());
        assertFalse(activity.isFinishing());
        // a senior-phase user sees the mock papers (type 2) first and the real ones (type 1) second
        assertEquals(6, activity.getPapersForIndex(0).get(0).getId());
        assertEquals(5, activity.getPapersForIndex(1).get(0).getId());
    }
}
