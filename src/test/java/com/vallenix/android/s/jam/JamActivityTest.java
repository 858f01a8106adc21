/*
 * Checks that JamActivity, given a jam id, loads the jam from a local backend. For an exam already
 * handed in whose time window is still open, it must start JamTipActivity with the jam passed as
 * JSON. Before the test the backend is started and user 42 is logged in.
 */
package com.vallenix.android.s.jam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.data.User;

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
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class JamActivityTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logIn() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        UserLogic.saveUser("student@example.com", JsonUtil.fromJson2(
                "{\"id\":42,\"identity\":\"student@example.com\",\"createdTime\":1400000000000}", User.class));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anExamAlreadyHandedInLeadsToTheWaitingTip() throws Exception {
        long now = System.currentTimeMillis();
        // startTime 600000 ms (ten minutes) before now and endTime 3600000 ms (one hour) after put
        // the current time inside the jam's window, with submitted true.
        backend.put("/ape-jam/android/jams/7", "{\"id\":7,\"courseId\":13,\"exerciseId\":8,\"status\":200,"
                + "\"submitted\":true,\"startTime\":" + (now - 600000) + ",\"endTime\":" + (now + 3600000) + "}");
        // As the app's link router opens it: the jam id under JamActivity.EXTRA_ID.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JamActivity.class)
                .putExtra(JamActivity.EXTRA_ID, 7);
        JamActivity activity = Robolectric.buildActivity(JamActivity.class, intent).setup().get();
        // A one-element array lets the lambda keep the intent it takes off the queue;
        // getNextStartedActivity removes it, so it must be stored on the first non-null call.
        Intent[] started = new Intent[1];
        TestLooper.waitUntil("the screen the jam leads to", 100,
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent next = started[0];

        assertTrue(backend.requests().toString(), next != null);
        // The screen started must be the tip screen.
        assertEquals(JamTipActivity.class.getName(), next.getComponent().getClassName());
        // The tip screen receives the jam as a JSON string; exerciseId 8 shows it is the jam
        // served above.
        assertTrue(next.getStringExtra(JamTipActivity.EXTRA_JAM).contains("\"exerciseId\":8"));
    }
}
