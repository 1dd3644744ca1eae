/*
 * Polls a condition until it holds, failing the test once about ten seconds have passed. Between
 * checks it runs the main looper's queued messages, then sleeps so background executor threads can
 * progress.
 */
package com.bravano.vvportal;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waits for work the app hands to its executors, running the main looper meanwhile. */
public final class TestWait {

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }
}
