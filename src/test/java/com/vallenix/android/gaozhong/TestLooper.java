package com.vallenix.android.gaozhong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The tests' waits for a screen that the backend stand-in fills from its own threads. */
public final class TestLooper {

    /** Room for a loaded machine, in real time; a wait that runs out fails naming what it waited for. */
    private static final long WAIT_SECONDS = 30;

    /**
     * Runs the main looper until done: each round lets the backend answer for a moment, then runs what is due,
     * moving the clock on by stepMillis first (0 leaves the clock where it is).
     */
    public static void waitUntil(String what, long stepMillis, BooleanSupplier done) throws InterruptedException {
        // The deadline is in real time, not the looper clock, so moving the clock by stepMillis
        // never shortens the wait.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(WAIT_SECONDS);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("waited " + WAIT_SECONDS + " s for " + what);
            }
            // The sleep gives the backend threads time to answer before the looper runs what they
            // posted.
            Thread.sleep(50);
            if (stepMillis > 0) {
                // idleFor moves the clock and runs whatever falls due by then.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
