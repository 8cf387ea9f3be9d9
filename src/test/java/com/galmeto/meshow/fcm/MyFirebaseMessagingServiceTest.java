package com.galmeto.meshow.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.main.LoadingNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The FCM service: a pushed message that arrives while the app is in the background is shown as a
 * notification with its title and text.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends FeatureBackend {
    @Test
    public void aPushedMessageIsShownAsANotification() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender")
                .addData("data", "{\"processLogicType\":1,\"route\":\"/KKMeshow/Main\",\"title\":\"Mia is live\",\"msg\":\"Come and watch\"}")
                .build());
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Mia is live", shadowOf(shown).getContentTitle().toString());
        assertEquals("Come and watch", shadowOf(shown).getContentText().toString());
    }

    /** A private message pushed while the app is in the background, its task still kept, is shown too. */
    @Test
    public void aPrivateMessageIsShownWhileTheAppIsInTheBackground() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, LoadingNew.class);
        shadowOf(activities).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activities).setProcesses(Collections.singletonList(process));

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender")
                .addData("data", "{\"processLogicType\":2,\"from\":10002,\"title\":\"Leo\",\"msg\":\"Are you live tonight?\"}")
                .build());
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Are you live tonight?", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }
}
