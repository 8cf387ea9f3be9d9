package com.galmeto.kkcommon.util.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galmeto.kkcommon.util.AppUtils;

/** Whether the user lets the app notify, and the settings page to allow it. */
public class NotificationPermissionHelper {
    private static final NotificationPermissionHelper INSTANCE = new NotificationPermissionHelper();

    public static NotificationPermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean isNotificationEnabled() {
        NotificationManager nm = (NotificationManager) AppUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled();
    }

    /** The app's notification settings. */
    public void openNotificationSettings() {
        Context c = AppUtils.getAppContext();
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, c.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }
}
