/*
 * Robolectric tests that log in a high-school user with an email account, a school, an exam year
 * and a quiz. Setup also caches a subject list whose only course is a sprint course. Each test
 * registers any backend answers first, then opens a screen through start(), which also drains the
 * main looper. It checks the cells, lists or title bars, using content() to read a
 * SectionItemTextCell's text. Answers that arrive asynchronously are awaited with waitFor or
 * waitUntil, both of which poll through TestLooper.
 */
package com.vallenix.android.s.activity.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.misc.BaseSection;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.vallenix.android.s.ui.misc.NpsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.JsonUtil;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

/** The settings, profile and message screens of the "mine" tab, started as the app starts them, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Course 113 with prefix "gzcc" is what later tests expect: a counts answer keyed "113", a
     * keypoint path under /android/gzcc, and the title "冲刺数学".
     */
    private static final String SPRINT_COURSE = "{\"id\":113,\"name\":\"冲刺数学\",\"prefix\":\"gzcc\",\"phaseId\":2,\"sprint\":true,\"major\":0}";

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logInAGaozhongUser() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        UserLogic.saveUser("a@b.c", JsonUtil.fromJson2("{\"id\":1001,\"identity\":\"a\",\"createdTime\":1}", User.class));
        UserLogic.setLoginAccount("token");
        // These values are read back by the settings test: phase 2 shows as "高中", examYear 2016 as
        // "2016年", and the school as "一中". The quiz name "全国卷" is the first syllabus entry.
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":1001,\"nickname\":\"Nick\",\"phaseId\":2,\"gaozhongInfo\":"
                + "{\"school\":[{\"id\":5,\"name\":\"一中\"}],\"examYear\":2016,\"quiz\":{\"id\":3,\"name\":\"全国卷\"}}}", UserInfo.class));
        // The subject list the home screen fetches and caches for the user.
        List<Subject> subjects = JsonUtil.fromJsonList("[{\"id\":2,\"name\":\"数学\",\"courses\":[" + SPRINT_COURSE + "]}]",
                new TypeToken<List<Subject>>() {});
        // The cached list must be saved before any screen opens; the optional keypoint screens are
        // expected to find course 113 in it.
        new SubjectListApi().saveResult(subjects);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void settingsShowsTheUsersPhaseYearSchoolAndOpensPhaseSetting() {
        Activity activity = start(SettingsActivity.class, null);
        ViewGroup entries = activity.findViewById(R.id.container_setting);
        assertEquals("高中", content(entries.getChildAt(0)));
        assertEquals("2016年", content(entries.getChildAt(1)));
        assertEquals("一中", content(entries.getChildAt(2)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_logout).getVisibility());
        entries.getChildAt(0).performClick();
        // Row 0 is the phase entry, so clicking it must start PhaseSettingActivity.
        assertEquals(PhaseSettingActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void phaseSettingChecksTheCurrentPhaseAndEnablesSaveOnAnother() {
        Activity activity = start(PhaseSettingActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gaozhong_check).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.chuzhong_check).getVisibility());
        TitleBar bar = activity.findViewById(R.id.title_bar);
        // The save button stays disabled while the current phase is checked, and it turns on only
        // once another phase is picked.
        assertFalse(bar.getRightView().isEnabled());
        activity.findViewById(R.id.chuzhong_container).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chuzhong_check).getVisibility());
        assertTrue(bar.getRightView().isEnabled());
    }

    @Test
    public void npsKeepsOneScoreAndDoesNotCloseWithoutOne() {
        Activity activity = start(NpsActivity.class, null);
        NpsView nps = activity.findViewById(R.id.nps_view);
        TitleBar bar = activity.findViewById(R.id.title_bar);
        // Pressing save before any score is chosen must leave the screen open.
        bar.getRightView().performClick();
        assertFalse(activity.isFinishing());
        ViewGroup rows = activity.findViewById(R.id.container_items);
        assertEquals(11, rows.getChildCount());
        // After row 0 and then row 3 are clicked, the score must be 7; this shows that only one
        // score is kept, and that it comes from the later click.
        rows.getChildAt(0).performClick();
        rows.getChildAt(3).performClick();
        assertEquals(7, nps.getScore());
    }

    @Test
    public void personalInfoShowsNicknameAndAccountAndHidesPasswordForEmail() {
        Activity activity = start(PersonalInfoActivity.class, null);
        assertEquals("Nick", content(activity.findViewById(R.id.cell_nick_name)));
        // The expected account text starts with U+3000, the ideographic space, followed by the
        // email.
        assertEquals("\u3000a@b.c", content(activity.findViewById(R.id.cell_account_info)));
        assertEquals(View.GONE, activity.findViewById(R.id.cell_edit_password).getVisibility());
    }

    @Test
    public void syllabusSettingListsTheGaokaoEntriesAndOpensTheRangeScreen() {
        Activity activity = start(SyllabusSettingActivity.class, null);
        TitleBar bar = activity.findViewById(R.id.title_bar);
        assertEquals("高考考纲设置", bar.getTitleView().getText().toString());
        ViewGroup entries = activity.findViewById(R.id.container_setting);
        // Four entries are expected; clicking entry 2 must start the range screen for a result,
        // not a plain start.
        assertEquals(4, entries.getChildCount());
        assertEquals("全国卷", content(entries.getChildAt(0)));
        entries.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QuizRangeSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void syllabusSettingAsksForTheRangeOffTheMainThreadAndShowsItsCount() throws Exception {
        backend.put("/android/gaokao/users/quiz-range", "{\"ranges\":[{\"id\":1,\"types\":[1]},{\"id\":2,\"types\":[1]}]}");
        // Only create() runs here, and the range GET must not be recorded yet. This shows the
        // screen asks for the range later in its lifecycle.
        ActivityController<SyllabusSettingActivity> screen = Robolectric.buildActivity(SyllabusSettingActivity.class).create();
        assertFalse(backend.requests().contains("GET /android/gaokao/users/quiz-range"));
        screen.start().resume();
        ViewGroup entries = screen.get().findViewById(R.id.container_setting);
        // With two ranges served, entry 2 must read "已选2个范围".
        waitUntil("the served range count", () -> "已选2个范围".equals(content(entries.getChildAt(2))));
    }

    @Test
    public void messagesListsTheUsersMessages() throws Exception {
        // Both the unread-count answer and the message list are served; the list must show the one
        // served message.
        backend.put("/android/messages/stat", "{\"unreadNum\":1}");
        backend.put("/android/messages", "[{\"id\":7,\"title\":\"欢迎\",\"timestamp\":1400000000000,\"status\":1}]");
        Activity activity = start(MessagesActivity.class, null);
        waitFor(activity, R.id.message_list_view);
        ListView list = activity.findViewById(R.id.message_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(backend.requests().contains("GET /android/messages"));
    }

    @Test
    public void optionalKeypointSettingListsSprintCoursesWithTheirCounts() throws Exception {
        // The counts answer is keyed by the sprint course id, and the list must show that one
        // sprint course.
        backend.put("/android/gaokao/users/optional_keypoints/counts", "{\"113\":2}");
        Activity activity = start(OptionalKeypointSettingActivity.class, null);
        waitFor(activity, R.id.list_view);
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void optionalKeypointSelectListsTheCoursesKeypointsWithTheSavedOnesChecked() throws Exception {
        backend.put("/android/gzcc/users/optional_keypoints",
                "{\"selected\":[11],\"allOptionalKeypoints\":[{\"id\":11,\"name\":\"数列\"},{\"id\":12,\"name\":\"导数\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionalKeypointSelectActivity.class).putExtra("course_id", 113);
        OptionalKeypointSelectActivity activity = (OptionalKeypointSelectActivity) start(OptionalKeypointSelectActivity.class, intent);
        TitleBar bar = activity.findViewById(R.id.title_bar);
        assertEquals("冲刺数学", bar.getTitleView().getText().toString());
        // The expected title comes from the cached course 113. The test waits for both served
        // keypoints, and then only id 11 is expected to be selected, as the answer's "selected"
        // field gives.
        waitUntil("the course's keypoints", () -> activity.adapter.getCount() == 2);
        assertEquals(Collections.singleton(11), activity.selectedIds);
        ListView list = activity.findViewById(R.id.list_view);
        // Clicking position 2 must add keypoint 12 to the selection, leaving both 11 and 12
        // selected.
        list.performItemClick(null, 2, 0);
        assertEquals(new HashSet<Integer>(Arrays.asList(11, 12)), activity.selectedIds);
    }

    @Test
    public void provinceSettingListsProvincesUnderTheGpsRows() throws Exception {
        backend.put("/ape-baggins/android/region-quiz", "{\"1\":1}");
        ProvinceSettingActivity activity = (ProvinceSettingActivity) start(ProvinceSettingActivity.class, null);
        // More than two rows means the provinces have been added below the GPS rows; row 0 must be
        // the "GPS定位" section.
        waitUntil("the provinces under the GPS rows", () -> activity.adapter.getCount() > 2);
        assertEquals("GPS定位", ((BaseSection) activity.adapter.getItem(0)).getName());
        assertTrue(activity.adapter.getCount() > 10);
    }

    @Test
    public void quizRangeSettingShowsOneGroupPerRange() throws Exception {
        // One saved range (id 1, type 1) and two default ranges are served. The adapter must show
        // one group for each default range, and range 1's selected types must include 1.
        backend.put("/android/gaokao/users/quiz-range", "{\"ranges\":[{\"id\":1,\"types\":[1]}],"
                + "\"defaultRanges\":[{\"id\":1,\"name\":\"必修一\"},{\"id\":2,\"name\":\"必修二\"}],\"defaultTypes\":[1,2],\"forceIds\":[]}");
        QuizRangeSettingActivity activity = (QuizRangeSettingActivity) start(QuizRangeSettingActivity.class, null);
        waitUntil("the served ranges", () -> activity.adapter.getCount() > 0);
        assertEquals(2, activity.adapter.getCount());
        assertTrue(activity.selectedRanges.get(1).contains(1));
    }

    @Test
    public void quizSettingListsQuizzesByProvinceLetter() throws Exception {
        backend.put("/ape-baggins/android/quizzes", "[{\"id\":3,\"name\":\"北京卷\"},{\"id\":4,\"name\":\"安徽卷\"}]");
        QuizSettingActivity activity = (QuizSettingActivity) start(QuizSettingActivity.class, null);
        waitUntil("the served quizzes", () -> activity.adapter.getCount() > 0);
        // location header and row, then "A" 安徽卷, "B" 北京卷
        assertEquals(6, activity.items.size());
        assertEquals("安徽卷", activity.items.get(3).text);
        assertEquals("北京卷", activity.items.get(5).text);
    }

    @Test
    public void schoolSettingFallsBackToTheProvinceList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolSettingActivity.class)
                .putExtra("need_update", true).putExtra("phase_id", 2);
        SchoolSettingActivity activity = (SchoolSettingActivity) start(SchoolSettingActivity.class, intent);
        // Clicking the result text must reveal a province list of more than ten rows, built
        // without any backend answer.
        activity.findViewById(R.id.text_result).performClick();
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.getAdapter().getCount() > 10);
    }

    /**
     * A null intent is replaced with a plain explicit intent for the screen. setup() runs create,
     * start and resume, and idling the main looper then runs any main-thread work posted during
     * setup before the test asserts.
     */
    private Activity start(Class<? extends Activity> screen, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits until the list has rows (the backend's answer arrived); fails after the wait's room runs out. */
    private void waitFor(Activity activity, int listId) throws InterruptedException {
        TestLooper.waitUntil("rows in the list", 0, () -> {
            ListView list = activity.findViewById(listId);
            // The null check covers a list whose adapter is not yet set because the answer has not
            // arrived.
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
    }

    private void waitUntil(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives tests a shorter call that always passes the same second argument to
        // TestLooper.waitUntil as the other waits.
        TestLooper.waitUntil(what, 0, done);
    }

    private static String content(View cell) {
        // The cast fails with a ClassCastException if the view is not a SectionItemTextCell, so
        // this is only used on setting rows.
        TextView view = ((SectionItemTextCell) cell).getContentView();
        return view.getText().toString();
    }

    private static String nextStarted(Activity activity) {
        // Reads the class name of the next intent in the shadow's queue of started activities.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
