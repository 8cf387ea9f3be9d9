// Stand-in for Tencent IM (local in-process messaging): a conversation of the logged-in user with a
// peer or group; keeps its messages (newest last) and its unread count, and sends within this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long unread;
    String groupName = "";

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public String getGroupName() {
        return groupName;
    }

    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    public synchronized TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        TIMManager.getInstance().send(this, msg, callback);
    }

    /** Up to count messages older than last (all newest when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> page = new ArrayList<>();
        synchronized (this) {
            int end = messages.size();
            if (last != null) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).uniqueId == last.uniqueId) {
                        end = i;
                        break;
                    }
                }
            }
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(messages.get(i));
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }

    /** Marks every message up to msg (all when msg is null) read and recounts the unread ones; only the signed-in user's. */
    public void setReadMessage(TIMMessage msg, final TIMCallBack callback) {
        final boolean mine = !owner.isEmpty() && owner.equals(TIMManager.getInstance().getLoginUser());
        synchronized (this) {
            boolean reached = msg == null;
            for (int i = messages.size() - 1; mine && i >= 0; i--) {
                TIMMessage m = messages.get(i);
                if (!reached && m.uniqueId == msg.uniqueId) {
                    reached = true;
                }
                if (reached) {
                    m.read = true;
                }
            }
            unread = 0;
            for (TIMMessage m : messages) {
                if (!m.read) {
                    unread++;
                }
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && mine) {
                    callback.onSuccess();
                } else if (callback != null) {
                    callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            }
        });
    }

    public void deleteLocalMessage(final TIMCallBack callback) {
        synchronized (this) {
            messages.clear();
            unread = 0;
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    synchronized void addSent(TIMMessage msg) {
        msg.read = true;
        messages.add(msg);
    }

    synchronized void addReceived(TIMMessage msg) {
        messages.add(msg);
        unread++;
    }

    synchronized boolean removeMessage(TIMMessage msg) {
        for (int i = 0; i < messages.size(); i++) {
            TIMMessage m = messages.get(i);
            if (m.uniqueId == msg.uniqueId) {
                messages.remove(i);
                if (!m.read) {
                    unread--;
                }
                return true;
            }
        }
        return false;
    }

    String getOwner() {
        return owner;
    }
}
