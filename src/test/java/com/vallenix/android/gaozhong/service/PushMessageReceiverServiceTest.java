/*
 * Tests PushMessageReceiverService against a local BackendStandIn server that answers the device
 * registration with id 42. An intent of type 0 with channel id "reg-1" is handled twice. The
 * device key must be stored as "42", and only one request to the devices path may be made, a POST.
 */
package com.vallenix.android.gaozhong.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverServiceTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void startBackend() throws Exception {
        ApiUrls.setCustomHost(backend.start());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void registrationIdIsSentOnceAndTheDeviceKeyKept() {
        backend.put("/android/push/devices", "{\"id\":42}");
        // as MiPushMessageReceiver.sendPushDeviceKeyIfNeeded sends it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMessageReceiverService.class);
        intent.putExtra("type", 0);
        intent.putExtra("channel_id", "reg-1");
        // The service is only created; onHandleIntent is then called directly, so both calls run
        // on the test thread in order.
        PushMessageReceiverService service = Robolectric.buildService(PushMessageReceiverService.class, intent).create().get();

        service.onHandleIntent(intent);
        // The id from the reply is kept as the string "42".
        assertEquals("42", AppPreferences.getInstance().getPushDeviceKey());
        service.onHandleIntent(intent);
        // The second call makes no request, since a key is already kept; the filter counts any
        // request whose text contains the path.
        assertEquals(1, backend.requests().stream().filter(r -> r.contains("/push/devices")).count());
        assertTrue(backend.requests().toString(), backend.requests().contains("POST /android/push/devices"));
    }
}
