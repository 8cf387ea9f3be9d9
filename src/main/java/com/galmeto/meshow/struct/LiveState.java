package com.galmeto.meshow.struct;

/**
 * Whether a room member is broadcasting: the room user list marks a member who is on live with
 * liveState 2.
 */
public enum LiveState {
    LIVE_STATE_PLAY(2);

    private final int value;

    LiveState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
