// Stand-in for Tencent IM (local in-process messaging): logs a user in and keeps every user's
// conversations in this process. A C2C message is filed in the sender's conversation and in the
// peer's, a group message in the group conversation of every other user that has one; the peer's
// unread count grows, and when the peer is the logged-in user the message listeners are called.
// Callbacks run on the main thread after the call returns.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_IN_BLACKLIST = 20007;

    private static final TIMManager INSTANCE = new TIMManager();

    /** user -> (type:peer -> conversation) */
    private final Map<String, Map<String, TIMConversation>> stores = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMSdkConfig sdkConfig;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Takes the settings; an app id of 0 or less is refused as by the SDK. */
    public synchronized boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null || config.getSdkAppId() <= 0) {
            return false;
        }
        sdkConfig = config;
        return true;
    }

    public synchronized boolean isInited() {
        return sdkConfig != null;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config != null ? config : new TIMUserConfig();
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void login(final String identifier, String userSig, final TIMCallBack callback) {
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERR_INVALID_PARAMETERS, "identifier or userSig is empty");
                }
            });
            return;
        }
        synchronized (this) {
            loginUser = identifier;
        }
        post(new Runnable() {
            @Override
            public void run() {
                TIMUserConfig config = userConfig;
                if (config.connectionListener != null) {
                    config.connectionListener.onConnected();
                }
                callback.onSuccess();
                if (config.refreshListener != null) {
                    config.refreshListener.onRefresh();
                    config.refreshListener.onRefreshConversation(getConversationList());
                }
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        final boolean was;
        synchronized (this) {
            was = !loginUser.isEmpty();
            loginUser = "";
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (was) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
                }
            }
        });
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversationOf(loginUser, type, peer, true);
    }

    public synchronized List<TIMConversation> getConversationList() {
        Map<String, TIMConversation> store = stores.get(loginUser);
        return store == null ? Collections.<TIMConversation>emptyList() : new ArrayList<>(store.values());
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> store = stores.get(loginUser);
        return store != null && store.remove(type + ":" + peer) != null;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return deleteConversation(type, peer);
    }

    private TIMConversation conversationOf(String user, TIMConversationType type, String peer, boolean create) {
        Map<String, TIMConversation> store = stores.get(user);
        if (store == null) {
            if (!create) {
                return null;
            }
            store = new LinkedHashMap<>();
            stores.put(user, store);
        }
        String key = type + ":" + peer;
        TIMConversation c = store.get(key);
        if (c == null && create) {
            c = new TIMConversation(user, type, peer);
            store.put(key, c);
        }
        return c;
    }

    void send(final TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final String sender = conversation.getOwner();
        msg.conversation = conversation;
        int error = 0;
        String desc = null;
        List<TIMConversation> targets = new ArrayList<>();
        synchronized (this) {
            if (sender.isEmpty() || !sender.equals(loginUser)) {
                error = ERR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (conversation.getType() == TIMConversationType.C2C) {
                if (TIMFriendshipManager.getInstance().isBlocked(conversation.getPeer(), sender)) {
                    error = ERR_IN_BLACKLIST;
                    desc = "the receiver has blacklisted the sender";
                } else if (!conversation.getPeer().equals(sender)) {
                    targets.add(conversationOf(conversation.getPeer(), TIMConversationType.C2C, sender, true));
                }
            } else if (conversation.getType() == TIMConversationType.Group) {
                for (String user : stores.keySet()) {
                    TIMConversation c = user.equals(sender) ? null : conversationOf(user, TIMConversationType.Group, conversation.getPeer(), false);
                    if (c != null) {
                        targets.add(c);
                    }
                }
            } else {
                error = ERR_INVALID_PARAMETERS;
                desc = "conversation type not supported";
            }
        }
        if (error != 0) {
            msg.status = TIMMessageStatus.SendFail;
            final int code = error;
            final String text = desc;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, text);
                }
            });
            return;
        }
        for (TIMElem e : msg.elements) {
            if (e instanceof TIMImageElem) {
                ((TIMImageElem) e).prepareImages();
            }
        }
        msg.sender = sender;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.msgId = sender + "-" + msg.uniqueId;
        msg.status = TIMMessageStatus.SendSucc;
        conversation.addSent(msg);
        final List<TIMMessage> forMe = new ArrayList<>();
        for (TIMConversation target : targets) {
            TIMMessage copy = msg.copyFor(target);
            target.addReceived(copy);
            if (target.getOwner().equals(getLoginUser())) {
                forMe.add(copy);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(msg);
                deliver(forMe);
            }
        });
    }

    private void deliver(List<TIMMessage> msgs) {
        if (msgs.isEmpty()) {
            return;
        }
        TIMGroupEventListener groupListener = userConfig.groupEventListener;
        for (TIMMessage m : msgs) {
            TIMElem e = m.getElement(0);
            if (groupListener != null && e instanceof TIMGroupTipsElem) {
                groupListener.onGroupTipsEvent((TIMGroupTipsElem) e);
            }
        }
        for (TIMMessageListener l : messageListeners) {
            if (l.onNewMessages(msgs)) {
                break;
            }
        }
    }
}
