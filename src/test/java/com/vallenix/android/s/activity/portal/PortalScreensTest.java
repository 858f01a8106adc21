package com.vallenix.android.s.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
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
import unnamed.AppPreferences;
import unnamed.JsonUtil;
import unnamed.SessionUserStore;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class PortalScreensTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void setUp() throws Exception {
        ApiUrls.setCustomHost(backend.start());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static void logIn(int phaseId) {
        UserLogic.saveUser("13800000000", JsonUtil.fromJson2("{\"id\":42}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2(
                "{\"userId\":42,\"nickname\":\"ape\",\"phaseId\":" + phaseId + ",\"" + (phaseId == 2 ? "gaozhong" : "chuzhong")
                + "Info\":{\"examYear\":2030,\"school\":[{\"id\":1,\"name\":\"一中\"}],"
                + "\"quiz\":{\"id\":1,\"name\":\"全国\",\"examDate\":\"2030-06-07\"}}}", UserInfo.class));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void welcomeSendsARememberedAccountToLogin() {
        AppPreferences.getInstance().setUserAccount("13800000000");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginRegisterButtonOpensLogin() {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.text_login_register);
        assertTrue(button.performClick());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginShowsTheLastUsedLoginPageAndBackReturnsToLoginRegister() throws Exception {
        UserLogic.setLoginType(com.vallenix.android.common.util.ApeRegUtils.LoginType.PASSWORD);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        assertEquals(LoginPagerAdapter.PageType.PASSWORD.ordinal(), activity.pager.getCurrentItem());
        assertEquals("LoginRegister/PasswordLogin", activity.getActivityName());
        assertNotNull(activity.codeLoginFragment);
        assertNotNull(activity.passwordLoginFragment);
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userInfoEditAsksForTheMissingPartsOfAKnownPhase() {
        logIn(2);
        SessionUserStore.getInstance().setUserInfo(JsonUtil.fromJson2("{\"userId\":42,\"phaseId\":2}", UserInfo.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class);
        intent.putExtra("phase_id", 2);
        intent.putExtra("from_bind", false);
        UserInfoEditActivity activity = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        assertEquals("请完善信息确定练习范围", ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cell_learning_phase).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cell_quiz_year).getVisibility());
        // the senior exam years to choose from, with no year stored yet
        assertTrue(((ViewGroup) activity.findViewById(R.id.cell_quiz_year).findViewById(R.id.view_action)).getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_nick).getVisibility());
    }

    @Test
    public void homeClosesForALoggedOutUserAndOpensForALoggedInOne() throws Exception {
        Activity out = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertTrue(out.isFinishing());

        logIn(2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        assertFalse(home.isFinishing());
        assertNotNull(home.tabFragments.get(home.currentTab));
    }
}
