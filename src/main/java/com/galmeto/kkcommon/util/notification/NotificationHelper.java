package com.galmeto.kkcommon.util.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.notification.builder.BaseNotification;

/** Shows and removes the app's notifications by id. */
public class NotificationHelper {
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    private NotificationManager manager() {
        return (NotificationManager) AppUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void show(int id, BaseNotification notification) {
        manager().notify(id, notification.build());
    }

    public void cancel(int id) {
        manager().cancel(id);
    }
}
