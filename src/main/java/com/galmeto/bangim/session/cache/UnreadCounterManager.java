package com.galmeto.bangim.session.cache;

import com.galmeto.bangim.sdk.conversation.UnreadStore;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * Keeps UnreadStore up to date as messages arrive and posts -65453 so that the unread badges
 * reread it.
 */
public class UnreadCounterManager implements Observer {

    private static UnreadCounterManager instance;

    private UnreadCounterManager() {
        MessageObservable.getInstance().addObserver(this);
    }

    public static synchronized UnreadCounterManager get() {
        if (instance == null) {
            instance = new UnreadCounterManager();
        }
        return instance;
    }

    public static UnreadCounterManager getInstance() {
        return get();
    }

    public static synchronized void release() {
        if (instance != null) {
            MessageObservable.getInstance().deleteObserver(instance);
            instance = null;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof TIMMessage)) {
            return;
        }
        TIMMessage message = (TIMMessage) arg;
        TIMConversation conversation = message.getConversation();
        if (message.isSelf() || conversation == null) {
            return;
        }
        UnreadStore.getInstance().setUnreadCount(conversation.getPeer(), conversation.getUnreadMessageNum());
        EventBus.post(new EventMessage(-65453));
    }

    /**
     * Marks every conversation read and zeroes every count.
     */
    public void clearAllUnread() {
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            conversation.setReadMessage(null, null);
        }
        UnreadStore.getInstance().release();
        EventBus.post(new EventMessage(-65453));
    }
}
