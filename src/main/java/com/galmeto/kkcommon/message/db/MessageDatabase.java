package com.galmeto.kkcommon.message.db;

import com.galmeto.kkcommon.KKCommonApplication;

/**
 * The app's message store (dynamic messages and their unread summaries), opened on first use.
 */
public final class MessageDatabase {
    private static DynamicMessageStore store;

    private MessageDatabase() {
    }

    private static synchronized DynamicMessageStore store() {
        if (store == null) {
            store = new DynamicMessageStore(KKCommonApplication.getInstance());
        }
        return store;
    }

    /**
     * Sets the unread count of a message type's summary for the user; with clear the summary is
     * removed (its red dot goes away).
     */
    public static void updateUnreadCount(long userId, int type, long count, boolean clear) {
        store().updateUnreadCount(userId, type, System.currentTimeMillis(), clear ? 0 : (int) count);
    }

    /** Stops the store's background queue (pending loads and saves are dropped). */
    public static synchronized void getTaskQueue() {
        if (store != null) {
            store.releaseTaskQueue();
        }
    }
}
