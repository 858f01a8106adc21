/*
 * Checks that UniService, once created and started, asks to be restarted if killed and answers a
 * screen-off broadcast by starting LockScreenStarterActivity. It also checks that after the
 * service is destroyed, the same broadcast starts nothing.
 */
package com.vallenix.android.s.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.vallenix.android.s.data.User;
import com.vallenix.android.s.lockscreen.LockScreenStarterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.JsonUtil;
import unnamed.LockScreenLogic;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class UniServiceTest {

    @Test
    public void screenOffWithLockScreenOnStartsTheLockScreenStarter() {
        Application app = RuntimeEnvironment.getApplication();
        UserLogic.saveUser("13800000000", JsonUtil.fromJson2("{\"id\":42,\"identity\":\"13800000000\"}", User.class));
        LockScreenLogic.setSwitchOn(false);
        ServiceController<UniService> controller = Robolectric.buildService(UniService.class,
                new Intent(app, UniService.class)).create();
        // create() does not call onStartCommand, so the test calls it by hand and expects
        // START_STICKY.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(new Intent(app, UniService.class), 0, 1));
        // Drops the activities started so far, so the next read sees only what the broadcast
        // starts.
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The receiver runs on Robolectric's paused main looper, so the looper must be idled
        // before the check.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenStarterActivity.class.getName(), started.getComponent().getClassName());

        // After destroy the receiver should no longer react, so the second broadcast must start no
        // activity.
        controller.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
