/*
 * A concrete notification whose two customizeBuilder hooks do nothing, so build() uses only the
 * base-class fields and channel "1".
 */
package com.galmeto.kkcommon.util.notification.builder;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

public class SimpleNotification extends BaseNotification {
    public SimpleNotification(int smallIcon, CharSequence title, CharSequence text) {
        super(smallIcon, title, text);
    }

    /** With the app's notification icon. */
    public SimpleNotification(android.content.Context context, CharSequence title, CharSequence text) {
        // The small icon comes from ResUtil.getNotificationIcon() instead of a caller-supplied id.
        super(com.galmeto.kkcommon.util.ResUtil.getNotificationIcon(), title, text);
    }

    @Override
    protected void customizeBuilder(Notification.Builder builder) { }

    @Override
    protected void customizeBuilder(NotificationCompat.Builder builder) { }
}
