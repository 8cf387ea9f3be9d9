package com.galmeto.meshow.room.overlay2;

/**
 * The wheel game's host: onTick receives the user id whose card opens, onStart the gift send.
 */
public interface TimerCallback {
    void onTick(long millisUntilFinished);

    void onStart();
}
