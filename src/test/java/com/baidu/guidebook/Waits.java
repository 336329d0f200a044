package com.baidu.guidebook;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

final class Waits {
    /**
     * Runs the main looper until the condition holds, while the app's worker threads do their
     * part; fails after ten seconds.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs whatever the worker threads have posted to the main looper; the
            // condition is read only between idles.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The sleep gives worker threads time to run between checks.
            Thread.sleep(20);
        }
    }
}
