package com.vallenix.android.s.activity.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.misc.UserMessage;
import com.vallenix.android.s.feedback.FeedbackListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.DeviceUtils;
import unnamed.JsonUtil;
import unnamed.ProvinceRepository;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {

    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own backend and
     * its own request log.
     */
    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void startBackendAndLogIn() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        // as AccountLoginApi and LoginFlow store a logged-in user
        UserLogic.saveUser("13800000000", JsonUtil.fromJson2("{\"id\":7}", User.class));
        // The gaozhongInfo major of 1 is the value the major-setting test later expects back from
        // getCurrentMajor().
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":7,\"nickname\":\"小明\",\"phaseId\":2,"
                + "\"gaozhongInfo\":{\"major\":1}}", UserInfo.class));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aboutShowsVersionAndCopyrightAndOpensFeedback() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        assertTrue(text(activity, R.id.text_version).contains(DeviceUtils.getVersionName()));
        assertTrue(text(activity, R.id.text_copyright).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        // Clicking the feedback cell must start FeedbackListActivity; getNextStartedActivity reads
        // the intent from the shadow's queue of started activities.
        activity.findViewById(R.id.cell_feedback).performClick();
        assertEquals(FeedbackListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cityPickReturnsTheCityAsOtherSchool() {
        // The first province of phase 2 is passed as "id_name", so the city list is whatever the
        // repository holds for that province.
        int provinceId = ProvinceRepository.forPhase(2).getProvinces().get(0).getId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySettingActivity.class)
                .putExtra("id_name", provinceId).putExtra("phase_id", 2).putExtra("need_update", false);
        CitySettingActivity activity = Robolectric.buildActivity(CitySettingActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // At least two rows are required so that row 1 exists for the click below.
        assertTrue(list.getCount() >= 2);

        // Clicking row 1 must set RESULT_OK, return a "school" extra containing "其他(", and finish
        // the screen.
        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getStringExtra("school"), shadow.getResultIntent().getStringExtra("school").contains("其他("));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clipAvatarAsksTheGalleryForAPicture() {
        // The "choose.picture" action makes the screen start a gallery pick for a result, checked
        // here as ACTION_PICK on external images with request code 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipAvatarActivity.class).setAction("choose.picture");
        ClipAvatarActivity activity = Robolectric.buildActivity(ClipAvatarActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(1, pick.requestCode);
    }

    @Test
    public void editNickIsPrefilledAndLockedAfterARecentChange() {
        // The stored nickname change time is moved to 24 hours ago before the screen is built, so
        // the screen reads it on create. The screen must then lock the input, hide the finish
        // button and show the last-change notice.
        UserLogic.getUserInfo().setNicknameUpdatedTime(System.currentTimeMillis() - 24L * 3600 * 1000);
        EditNickActivity activity = Robolectric.buildActivity(EditNickActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditNickActivity.class)).setup().get();
        assertEquals("小明", activity.inputCell.getInputText());
        assertFalse(activity.inputCell.getInputView().isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.text_finish).getVisibility());
        assertTrue(activity.inputCell.getDescView().getText().toString().contains("上次修改昵称时间"));
    }

    @Test
    public void editPasswordSendsTheCodeToTheLoginAccount() throws Exception {
        EditPasswordActivity activity = Robolectric.buildActivity(EditPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditPasswordActivity.class)).setup().get();
        // The mobile field is expected to hold the account saved in setup, and it must not be
        // editable.
        assertEquals("13800000000", activity.mobileInput.getInputText());
        assertFalse(activity.mobileInput.getInputView().isEnabled());

        // Tapping the action view of the code input must send a request whose path contains
        // "/sms".
        activity.vericodeInput.getActionView().performClick();
        TestLooper.waitUntil("the code request", 0, () -> backend.requests().stream().anyMatch(r -> r.contains("/sms")));
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(r -> r.contains("/sms")));
    }

    @Test
    public void examYearChoiceIsReturnedToTheLoginFlow() {
        // With is_login set and exam_year 2001, the list must have 4 rows. The assertions expect
        // that clicking row 0 returns 2001 as "exam_year", with RESULT_OK, and finishes the
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamYearSettingActivity.class)
                .putExtra("is_login", true).putExtra("exam_year", 2001);
        ExamYearSettingActivity activity = Robolectric.buildActivity(ExamYearSettingActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(4, list.getCount());

        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2001, shadowOf(activity).getResultIntent().getIntExtra("exam_year", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exerciseHistoryListsTheServersExercises() throws Exception {
        // One served exercise with the current time as updatedTime; the screen must list it and
        // hide its empty tip.
        backend.put("/ape-exercise/android/exercises/info", "[{\"id\":11,\"title\":\"数学练习\",\"courseId\":13,"
                + "\"status\":1,\"questionCount\":10,\"correctCount\":6,\"updatedTime\":" + System.currentTimeMillis() + "}]");
        // the subject list the app keeps once it has synced it
        SubjectListApi subjects = new SubjectListApi();
        // The default subject list is stored as the cached list before the screen is built, so it
        // is in place when the screen loads.
        subjects.saveResult(subjects.loadDefaultSubjects());
        ExerciseHistoryActivity activity = Robolectric.buildActivity(ExerciseHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExerciseHistoryActivity.class)).setup().get();
        TestLooper.waitUntil("the served exercises", 0, () -> !activity.adapter.isEmpty());
        assertFalse(activity.adapter.isEmpty());
        assertEquals(View.GONE, activity.emptyTipView.getVisibility());
    }

    @Test
    public void majorChoiceIsSentAndTheScreenCloses() throws Exception {
        MajorSettingActivity activity = Robolectric.buildActivity(MajorSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MajorSettingActivity.class)).setup().get();
        // Reads back the major of 1 from setup; the screen offers two rows, and clicking row 0
        // must close it and send a PUT to the user-info path.
        assertEquals(1, MajorSettingActivity.getCurrentMajor());
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(2, list.getCount());

        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        TestLooper.waitUntil("the major sent", 0, () -> backend.requests().contains("PUT /profile/android/user-info"));
        assertTrue(backend.requests().toString(), backend.requests().contains("PUT /profile/android/user-info"));
    }

    @Test
    public void messageDetailShowsTheServersMessage() throws Exception {
        // The detail answer for message 5 carries a different title from the "旧标题" passed in the
        // intent. Waiting until the served title is shown proves the screen replaced the passed-in
        // message with the server's one.
        backend.put("/android/messages/5/detail", "{\"title\":\"新题库上线\",\"timestamp\":1500000000000,\"content\":\"快来练习\"}");
        UserMessage message = new UserMessage();
        message.setId(5);
        message.setTitle("旧标题");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("user_message", message.writeJson());
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        TestLooper.waitUntil("the served title", 0, () -> "新题库上线".contentEquals(activity.titleView.getText()));
        assertEquals("新题库上线", activity.titleView.getText().toString());
        assertEquals(View.VISIBLE, activity.dividerView.getVisibility());
    }

    /**
     * Asserting the view is non-null turns a missing id into an assertion failure instead of a
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
