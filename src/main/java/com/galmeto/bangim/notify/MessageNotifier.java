/*
 * Observes messages published by MessageObservable and turns qualifying incoming ones into system
 * notifications, one slot per sender. The constructor registers each instance, so every message
 * flows through update, handleMessage, an asynchronous IdentityCache lookup, shouldShow and
 * showNotification. shouldNotify and shouldShow are protected filter hooks. callback must be set
 * before any notification is built, since it supplies the small icon; otherwise the exception is
 * caught and nothing is shown.
 */
package com.galmeto.bangim.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.cache.MessageRecord;
import com.galmeto.bangim.frame.model.BaseMessage;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class MessageNotifier implements Observer {
    /**
     * Protected, so it is created only by subclasses or this package; registration happens as soon
     * as it is constructed.
     */
    protected MessageNotifier() {
        list = new HashMap<>();
        MessageObservable.getInstance().addObserver(this);
    }

    /**
     * The do-not-disturb check comes first, then the conversation type check: a missing
     * conversation or type is let through, as are group and C2C, and any other type is dropped.
     */
    protected void handleMessage(TIMMessage msg) {
        if (!shouldNotify(msg)) {
            return;
        }
        if (msg != null
                && (msg.getConversation() == null
                || msg.getConversation().getType() == null
                || msg.getConversation().getType() == TIMConversationType.Group
                || msg.getConversation().getType() == TIMConversationType.C2C)) {
            // Messages sent by the current user never notify, and messages that MessageFactory
            // cannot convert are dropped.
            if (!msg.isSelf()) {
                final BaseMessage baseMessage = MessageFactory.create(msg);
                if (baseMessage == null) {
                    return;
                }
                // The notification is built in the callback only after the sender's record has
                // loaded, since it supplies the title.
                IdentityCache.getInstance().cacheInfo(baseMessage.getSenderId(), new IdentityCache.InfoCallback() {
                    @Override
                    public void onInfoLoaded(MessageRecord record) {
                        if (shouldShow(record)) {
                            showNotification(baseMessage, record);
                        }
                    }
                });
            }
        }
    }

    protected boolean shouldShow(MessageRecord record) {
        throw null;
    }

    /**
     * Host-supplied provider for the notification's small icon.
     */
    public abstract static class Callback2 {
        public abstract int getSmallIcon();
    }
    public Callback2 callback;
    private HashMap<String, String> list;



    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MessageObservable) {
            // Any argument from MessageObservable is cast to TIMMessage; null arguments are
            // ignored.
            TIMMessage message = (TIMMessage) arg;
            if (message != null) {
                handleMessage(message);
            }
        }
    }

    /**
     * By default, notifications are suppressed only during do-not-disturb time.
     */
    protected boolean shouldNotify(TIMMessage tim) {
        return !ImUtils.isInDoNotDisturb();
    }


    /**
     * Every exception, including a missing receiver class or a null callback, is caught and
     * printed, and no notification is shown.
     */
    private void showNotification(BaseMessage timMessage, MessageRecord summary) {

        try {
            String title = summary.getContent();
            String content = timMessage.getContent().toString();

            NotificationManager manager = (NotificationManager) BangImSdk.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(BangImSdk.getAppContext());
            // The numeric sender id is narrowed to int for both the request code and the
            // notification id, which keeps only its low 32 bits.
            long id = ImUtils.parseBangId(timMessage.getSenderId());
            NotifyInfo mesInfo = new NotifyInfo();
            mesInfo.processLogicType = NotifyInfo.ProcessLogicType.imMsg.ordinal();
            mesInfo.from = id;
            Intent intent;
            intent = new Intent(BangImSdk.getAppContext(),
                    Class.forName("com.galmeto.meshow.main.TransReceiver"));
            intent.putExtra("mesObject", mesInfo);

            // The sender id as request code with FLAG_UPDATE_CURRENT gives each sender its own
            // PendingIntent, whose extras hold that sender.
            PendingIntent pi = PendingIntent.getBroadcast(BangImSdk.getAppContext(), (int) id,
                    intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            : PendingIntent.FLAG_UPDATE_CURRENT);
            TIMConversation tIMConversation = timMessage.getTimMessage().getConversation();
            // Stays 0 when the message has no conversation, so no count prefix is added.
            long unReadCount = 0;
            if (tIMConversation != null) {
                unReadCount = tIMConversation.getUnreadMessageNum();
            }

            // With 3 unread messages, the title "Name" becomes "[3]Name"; a single unread message
            // leaves the title unchanged.
            if (unReadCount > 1) {
                title = "[" + unReadCount + "]" + title;
            }

            builder
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pi)
                    .setTicker(title + ":" + content)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(callback.getSmallIcon());

            Notification n = builder.build();
            // Replaces all flags with FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
            n.flags = Notification.FLAG_AUTO_CANCEL;
            int notifyId = (int) id;
            // Cancelling and then posting under the sender's id replaces any earlier notification
            // from that sender rather than stacking a new one.
            manager.cancel(notifyId);
            manager.notify(notifyId, n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
