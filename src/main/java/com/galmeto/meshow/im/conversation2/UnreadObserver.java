package com.galmeto.meshow.im.conversation2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.bangim.sdk.message.MessageObservable;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * Reports the unread message count of one group conversation, again each time a message arrives
 * in it, until unregister.
 */
public class UnreadObserver implements Observer {

    public interface UnreadCallback {
        void onUnreadCount(long unreadMsgCount);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UnreadCallback callback;
    private String groupIdentify;

    public UnreadObserver(Context context) {
        this.context = context;
        MessageObservable.getInstance().addObserver(this);
    }

    public void setCallback(UnreadCallback callback) {
        this.callback = callback;
    }

    public void refreshUnread(String groupIdentify) {
        this.groupIdentify = groupIdentify;
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupIdentify);
        long count = conversation == null ? 0 : conversation.getUnreadMessageNum();
        if (callback != null) {
            callback.onUnreadCount(count);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof TIMMessage) || groupIdentify == null) {
            return;
        }
        TIMConversation conversation = ((TIMMessage) arg).getConversation();
        if (conversation != null && groupIdentify.equals(conversation.getPeer())) {
            String id = groupIdentify;
            handler.post(() -> refreshUnread(id));
        }
    }

    public void unregister() {
        MessageObservable.getInstance().deleteObserver(this);
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }
}
