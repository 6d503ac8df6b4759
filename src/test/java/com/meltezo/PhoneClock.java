package com.meltezo;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The phone's SystemClock.sleep, which Robolectric leaves out: on a worker thread it waits until the
 * clock (moved on by the test, e.g. ShadowLooper.idleFor) has gone on by that long. Robolectric's
 * own sleep moves the clock at once, so a loop that sleeps between posts (HomeActivity's slide
 * timer) would spin and flood the main looper. Registered in robolectric.properties.
 */
@Implements(SystemClock.class)
public class PhoneClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        long until = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < until) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
