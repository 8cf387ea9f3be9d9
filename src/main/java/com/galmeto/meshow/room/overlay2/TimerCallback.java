package com.galmeto.meshow.room.overlay2;

/**
 * onTick receives the milliseconds remaining.
 */
public interface TimerCallback {
    void onTick(long millisUntilFinished);

    void onDismiss();
}
