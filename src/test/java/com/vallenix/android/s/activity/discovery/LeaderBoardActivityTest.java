package com.vallenix.android.s.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.gaokao.shensoiagpwioqetwt.R;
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

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.JsonUtil;
import unnamed.TalentRankFragment;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void startBackendAndLogIn() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        UserLogic.saveUser("13800000000", JsonUtil.fromJson2("{\"id\":7}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":7,\"nickname\":\"小明\",\"phaseId\":2}", UserInfo.class));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void talentBoardOpensAndShareShowsOnceItsImageIsKnown() throws Exception {
        // Registered before the activity is built, so the answer is already in place when the
        // screen asks for it on start.
        backend.put("/billboard/android/shares/talent/info", "{\"imageUrl\":\"http://127.0.0.1/share.png\"}");
        LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class)).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TalentRankFragment);

        TestLooper.waitUntil("the share info request", 0,
                () -> backend.requests().contains("GET /billboard/android/shares/talent/info"));
        // The share view depends on the served image URL, so the test waits for it after the
        // request has been seen rather than asserting straight away.
        TestLooper.waitUntil("the share button", 0, () -> activity.titleBar.getRightView().getVisibility() == View.VISIBLE);
        // The message argument prints every recorded request if the expected GET is missing.
        assertTrue(backend.requests().toString(), backend.requests().contains("GET /billboard/android/shares/talent/info"));
        assertEquals(View.VISIBLE, activity.titleBar.getRightView().getVisibility());
    }
}
