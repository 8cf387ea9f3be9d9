package com.galmeto.meshow.room.overlay2;

/**
 * Lifecycle of a room game as GameInfoListener forwards it.
 */
public interface GameLifecycle extends BaseCallback {
    void onPrepare();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onEnd();

    boolean isActive();

    boolean isReady();

    void onReset();

    void onDestroy();
}
