package com.galmeto.meshow.util;

public interface VideoPlayer {

    /**
     * Callbacks from the player. The boolean results are handed back to MediaPlayer as its
     * "handled" value.
     */
    public static interface Listener {
        void onVideoSizeChanged(int width, int height);

        void onCompletion();

        boolean onError(String errorMesage);

        boolean onBufferingStart();

        boolean onBufferingEnd();

        void onPrepared();
    }

    /**
     * States kept by the wrapper itself and used to decide which player calls are allowed.
     */
    static enum State {
        // the inner state of player
        Idle,
        Preparing, // initializing content for play
        Prepared, // player is ready to be started
        Playing, // currently in playing state
        Paused, // have been paused
        Stop, // not accept content update.the player will not show
        Completed, // playback reached the end
        Error, // meet an error, wait for some action to continue (replay etc..)
        End // nothing to do in this player
    }
}
