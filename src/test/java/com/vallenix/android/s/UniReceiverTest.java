/*
 * Checks that the application's start time is set once it launches and that a boot completed
 * broadcast resets it to 0.
 */
package com.vallenix.android.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.gaozhong.UniApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UniReceiverTest {

    @Test
    public void bootCompletedClearsTheStartTime() {
        UniApplication app = (UniApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getStartTime() > 0);

        // the system's broadcast, delivered to the receiver the manifest declares
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, so it must be idled before the receiver has
        // run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0L, app.getStartTime());
    }
}
