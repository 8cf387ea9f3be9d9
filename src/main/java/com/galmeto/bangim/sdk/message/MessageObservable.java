package com.galmeto.bangim.sdk.message;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知: receives new messages from the IM SDK and hands each one, and each message the app
 * sends itself, to every observer (chat views, the notifier, lists). A null argument only asks
 * observers to refresh.
 */
public class MessageObservable extends Observable implements TIMMessageListener {

    private static volatile MessageObservable instance;

    private MessageObservable() {
    }

    /**
     * Also (again) takes the SDK's messages, so that the next IM init after a reset() listens
     * again; observers are kept.
     */
    public static MessageObservable getInstance() {
        if (instance == null) {
            synchronized (MessageObservable.class) {
                if (instance == null) {
                    instance = new MessageObservable();
                }
            }
        }
        TIMManager.getInstance().addMessageListener(instance);
        return instance;
    }

    /**
     * Returns false so that other listeners of the SDK get the messages too.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            onNewMessage(msg);
        }
        return false;
    }

    public void onNewMessage(TIMMessage msg) {
        setChanged();
        notifyObservers(msg);
    }

    public void dispatchMessage(TIMMessage msg) {
        onNewMessage(msg);
    }

    /**
     * On logout: stops taking the SDK's messages until the next getInstance().
     */
    public void reset() {
        TIMManager.getInstance().removeMessageListener(this);
    }
}
