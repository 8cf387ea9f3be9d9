package com.galmeto.meshow.room.data.sync;

/**
 * Holds whether the user's synced data is out of date (set after a login, so that it is fetched
 * again).
 */
public class SyncCenter {
    private static SyncCenter instance;
    private final State state = new State();

    public static synchronized SyncCenter getInstance() {
        if (instance == null) {
            instance = new SyncCenter();
        }
        return instance;
    }

    public State getState() {
        return state;
    }

    public static class State {
        private volatile boolean dirty;

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        public boolean isDirty() {
            return dirty;
        }
    }
}
