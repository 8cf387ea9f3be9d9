package com.galmeto.meshow.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** The sign-in and recovery tests: wait for the next screen, or for a value, as the main looper runs. */
public final class ScreenFlow {
    private ScreenFlow() {
    }

    public static Intent next(Activity screen) {
        return await(() -> shadowOf(screen).getNextStartedActivity());
    }

    public static <T> T await(Supplier<T> value) {
        T v = null;
        for (int i = 0; i < 50 && v == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            v = value.get();
            if (v == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return v;
    }
}
