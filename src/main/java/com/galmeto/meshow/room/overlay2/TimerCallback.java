package com.galmeto.meshow.room.overlay2;

/**
 * The wheel pan's room side: onTick receives a selected player's user id, onStart asks for the
 * gift popup.
 */
public interface TimerCallback {
    void onTick(long userId);

    void onStart();
}
