/*
 * Checks that clicking a MiPush notification whose content is {"type":2,"groupId":31} makes
 * MiPushMessageReceiver start PushMessageReceiverService. The service intent must carry those
 * values as the int extras type and group_id, and it is read from the application's shadow.
 */
package com.vallenix.android.s.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.vallenix.android.gaozhong.service.PushMessageReceiverService;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {

    @Test
    public void aClickedHomeworkPushStartsThePushServiceForItsGroup() {
        Application app = RuntimeEnvironment.getApplication();

        new MiPushMessageReceiver().onNotificationMessageClicked(app,
                new MiPushMessage("{\"type\":2,\"groupId\":31}"));

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PushMessageReceiverService.class.getName(), service.getComponent().getClassName());
        assertEquals(2, service.getIntExtra("type", -1));
        assertEquals(31, service.getIntExtra("group_id", -1));
    }
}
