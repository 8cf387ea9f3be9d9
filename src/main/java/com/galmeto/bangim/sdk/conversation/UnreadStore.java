package com.galmeto.bangim.sdk.conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread counts of the message tab: each conversation's count (kept apart again for strangers and
 * groups) and the server's count of unread notices; getUnreadCount() is their sum.
 */
public class UnreadStore {

    private static UnreadStore instance;

    private final Map<String, Long> conversations = new HashMap<>();
    private final Map<String, Long> strangers = new HashMap<>();
    private final Map<String, Long> groups = new HashMap<>();
    private long total;

    public static synchronized UnreadStore getInstance() {
        if (instance == null) {
            instance = new UnreadStore();
        }
        return instance;
    }

    public synchronized void setTotal(long total) {
        this.total = total;
    }

    public synchronized void setUnreadCount(String identify, long count) {
        conversations.put(identify, count);
    }

    public synchronized void setStrangerUnread(String identify, long count) {
        strangers.put(identify, count);
    }

    /** Forgets the strangers' counts before the list is built again. */
    public synchronized void clearStrangers() {
        strangers.clear();
    }

    public synchronized void setGroupUnread(String identify, long count) {
        groups.put(identify, count);
    }

    public synchronized void removeConversation(String identify) {
        conversations.remove(identify);
        strangers.remove(identify);
        groups.remove(identify);
    }

    public synchronized long getUnreadCount() {
        return total + sum(conversations);
    }

    public synchronized long getStrangerTotal() {
        return sum(strangers);
    }

    public synchronized void release() {
        conversations.clear();
        strangers.clear();
        groups.clear();
        total = 0;
    }

    private static long sum(Map<String, Long> counts) {
        long sum = 0;
        for (Long count : counts.values()) {
            sum += count;
        }
        return sum;
    }
}
