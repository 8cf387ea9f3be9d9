/*
 * Turns Firebase data messages into system notifications and keeps the app's push token current on
 * its server. A message's "data" string is parsed into a NotifyInfo, and any earlier notification
 * of the same kind is cancelled. Chat ("im") messages are dropped while the app is in front; every
 * other message makes the app initialize if needed and post a notification that opens AppLauncher
 * with the NotifyInfo attached. When the message names an image, Glide loads it first as the large
 * icon. Notification and audio managers are fetched lazily, im notification ids are collected in
 * notifiedIds, and a static counter gives each PendingIntent its request code.
 */
package com.galmeto.meshow.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.parser.NotifyParser;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.scheme.AppLauncher;
import com.galmeto.sktv.R;
import app.fcm.FcmTopics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Indexed by processLogicType to choose the notification tag; types outside 0..2 are posted
     * under the first tag.
     */
    private final String[] notificationTags = {"normalMsg", "routeMsg", "immsg"};
    /**
     * Static, so the count carries across service instances; showNotification resets it to 0 once
     * it exceeds 100, so codes run 0..100. Distinct codes keep each PendingIntent, with its own
     * NotifyInfo extra, from being merged with an earlier one by FLAG_UPDATE_CURRENT.
     */
    private static int requestCode = 0;
    /**
     * Overwritten by every processed message.
     */
    private NotifyInfo notifyInfo = new NotifyInfo();
    private NotificationManager notificationManager;
    private AudioManager audioManager;

    /**
     * Ids of posted im notifications in posting order, so index 0 is the oldest; clearNotification
     * reads it.
     */
    private ArrayList<Integer> notifiedIds = new ArrayList<Integer>();
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            DebugLog.verbose("FCM", "From: " + remoteMessage.getFrom());

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                DebugLog.verbose("FCM", "Message data payload: " + remoteMessage.getData());
                processMessage(remoteMessage);

            }

            if (remoteMessage.getNotification() != null) {
                DebugLog.verbose("FCM", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String s) {
        DebugLog.verbose("FCM", "Refreshed token");
        updatePushToken(s);
    }

    private void processMessage(RemoteMessage remoteMessage) {

        DebugLog.verbose("FCM", "Short lived task is done.");
        Map<String, String> data = remoteMessage.getData();
        // The whole notification is a string under the "data" key; a missing or empty entry means
        // no notification.
        String dataString = data.get("data");
        if (TextUtils.isEmpty(dataString)) {
            return;
        }

        NotifyParser notifyParser = new NotifyParser();
        notifyParser.parse(dataString);
        notifyInfo = notifyParser.getNotifyInfo();
        if (notifyInfo == null) {
            DebugLog.debug("FCM", "can't notify..data has error");
            return;
        }

        DebugLog.debug("FCM", "notifyInfo = " + notifyInfo);
        // Cancelling happens before the foreground check, so an im message arriving while the app
        // is in front still cancels but posts nothing.
        clearNotification(notifyInfo);
        boolean appIsAtFront = isAppInForeground(this);
        if (notifyInfo.processLogicType == NotifyInfo.ProcessLogicType.imMsg.ordinal() && appIsAtFront) {
            return;
        }
        // Same lazy MeshowApp initialization as updatePushToken, done before AppLauncher and app
        // resources are needed.
        if (KKCommonApplication.getInstance() != null && KKCommonApplication.getInstance() instanceof MeshowApp && !((MeshowApp) KKCommonApplication.getInstance()).isInitialized()) {
            ((MeshowApp) KKCommonApplication.getInstance()).initApp(KKCommonApplication.getInstance());
        }
        Intent notificationIntent = new Intent(this, AppLauncher.class);
        // AppLauncher reads the parsed message back from the "notify_info" extra.
        notificationIntent.putExtra("notify_info", notifyInfo);
        showNotification(notificationIntent, notifyInfo);
        DebugLog.verbose("FCM", "remote data = " + data);
    }

    /**
     * The app counts as in front only when the base activity of the first running task belongs to
     * this package and its process has foreground importance (that list holds the app's own tasks
     * in the background too). A null context, an empty list or a null first entry counts as
     * background.
     */
    private boolean isAppInForeground(Context context) {
        boolean isAppInForeground = false;
        if (context == null)
            return false;
        ActivityManager localActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first of up to three returned tasks is examined.
        List<ActivityManager.RunningTaskInfo> forGroundActivities = localActivityManager.getRunningTasks(3);
        {
            if (forGroundActivities != null && forGroundActivities.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = forGroundActivities.get(0);
                if (runningTaskInfo == null) {
                    return false;
                }
                if (runningTaskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                    isAppInForeground = AppUtils.isAppForeground(context);
                }
            }
        }
        return isAppInForeground;
    }

    /**
     * Mirrors the tag and id scheme of showNotificationInternal so the matching earlier
     * notification can be cancelled.
     */
    private void clearNotification(NotifyInfo info) {

        DebugLog.info("FCM", "clearNotifi notifyInfo =" + info);
        if (info == null)
            return;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        if (info.processLogicType == NotifyInfo.ProcessLogicType.imMsg.ordinal()) {
            // cancel the oldest im notification once five are tracked
            if (notifiedIds.size()>=5) {
                // Cancels the notification whose id sits at index 0 of notifiedIds; the list
                // itself is not changed here.
                notificationManager.cancel(notificationTags[info.processLogicType], notifiedIds.get(0));
            }
        } else if (info.processLogicType < 0 || info.processLogicType >= notificationTags.length) {
            // Out-of-range types cancel nothing.
            return;
        }
        else {
            // Non-im notifications use the message text's hashCode as id, so a repeat of identical
            // text first removes the earlier one.
            notificationManager.cancel(notificationTags[info.processLogicType], info.msg.hashCode());
        }
    }

    protected void showNotification(Intent notificationIntent, final NotifyInfo info) {


        DebugLog.info("FCM", "showNotification intent = " + notificationIntent + " notifyInfo = " + info);

        // Reset comes before use, so the value is at most 100 when showNotificationInternal
        // consumes it.
        if(requestCode > 100){
            requestCode = 0;
        }
        if (info == null ) return;

        // With an image, posting waits for Glide's asynchronous bitmap load; failure still posts,
        // just without a large icon. Returning false leaves Glide's own handling of the result in
        // place. submit() has no view target, so the listener is the only consumer.
        if (!TextUtils.isEmpty(info.image)) {
            final Intent finalNotificationIntent = notificationIntent;
            GlideHelper.getGlideRequests(this).asBitmap()
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            showNotificationInternal(finalNotificationIntent, info, null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            showNotificationInternal(finalNotificationIntent, info, resource);
                            return false;
                        }
                    })
                    .load(info.image)
                    .submit();
        } else {
            showNotificationInternal(notificationIntent, info, null);
        }

        // Reported right away, whether or not the image has loaded yet; an empty or null text is
        // reported as the literal "null".
        String pushMsg = TextUtils.isEmpty(info.msg) ? "null" : info.msg;
        StatisticsReporter.insertNormalRemarkRaw("96", "9602", pushMsg);

    }

    /**
     * May run on Glide's callback thread when an image was loaded.
     */
    protected void showNotificationInternal(Intent notificationIntent, final NotifyInfo info, final Bitmap bitmap) {
        DebugLog.info("FCM", "showNotificationInternal intent = " + notificationIntent + " notifyInfo = " + info);

        if (info == null) return;

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel1 = new NotificationChannel("com.thankyo.game_id", "com.thankyo.game_name", NotificationManager.IMPORTANCE_HIGH);
            DebugLog.verbose("FCM", channel1.toString());
            notificationManager.createNotificationChannel(channel1);
        }
        String title = TextUtils.isEmpty(info.title) ? getString(R.string.kk_app_name) : info.title;
        String text = info.msg;

        // Post-increment consumes the current request code. FLAG_IMMUTABLE exists only from API
        // 23, hence the M check.
        PendingIntent intent = PendingIntent.getActivity(this, requestCode++, notificationIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);

        // Only the pre-O builder uses this sound; from O on, sound comes from the channel.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notify2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel("com.thankyo.game_id", "com.thankyo.game_name", NotificationManager.IMPORTANCE_DEFAULT);
            DebugLog.verbose("FCM", mChannel.toString());
            notificationManager.createNotificationChannel(mChannel);
            // Before these builders, a channel with the same id was registered twice, with high
            // and then default importance.
            Notification.Builder builder = new Notification.Builder(this)
                    .setChannelId("com.thankyo.game_id")
                    .setContentText(text)
                    .setSmallIcon(ResUtil.getNotificationIcon())
                    .setContentIntent(intent);

            if(bitmap != null) {
                builder.setLargeIcon(bitmap);
            }

            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            notify2 = builder.build();
        } else {

            // The channel id is ignored on these pre-O versions.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.thankyo.game_id");
            builder.setContentText(text);
            builder.setSmallIcon(ResUtil.getNotificationIcon());
            builder.setAutoCancel(true);
            builder.setSound(notification);
            builder.setContentIntent(intent);

            if(bitmap != null) {
                builder.setLargeIcon(bitmap);
            }

            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            notify2 = builder.build();
        }
        // Im notifications are keyed by sender: for from 12345 the id is "12345".hashCode() =
        // 46792755, so a new message from the same sender replaces the shown one. Each post,
        // repeat ids included, is appended to notifiedIds.
        if (info.processLogicType == NotifyInfo.ProcessLogicType.imMsg.ordinal()) {
            String idstr = String.valueOf(info.from);
            DebugLog.info("FCM", "idstr = " + idstr);
            int id = idstr.hashCode();
            DebugLog.info("FCM", "id = " + id);
            notificationManager.notify(notificationTags[info.processLogicType], id, notify2);
            notifiedIds.add(id);
        } else if (info.processLogicType < 0 || info.processLogicType >= notificationTags.length) {
            // Out-of-range types are shown under "normalMsg" with the text's hashCode as id.
            notificationManager.notify(notificationTags[0], info.msg.hashCode(), notify2);
        } else {
            notificationManager.notify(notificationTags[info.processLogicType], info.msg.hashCode(), notify2);
        }
    }

    /**
     * The token is always stored locally. It is sent only when non-empty, different from the last
     * sent one and not in follow-only mode.
     */
    private void updatePushToken(String token) {
        if (KKCommonApplication.getInstance() != null && KKCommonApplication.getInstance() instanceof MeshowApp && !((MeshowApp) KKCommonApplication.getInstance()).isInitialized()) {
            ((MeshowApp) KKCommonApplication.getInstance()).initApp(KKCommonApplication.getInstance());
        }
        // 1、存入当前的token值
        AppSettings.getInstance().setFcmTokenId(token);
        // 2、上传服务器
        if (token != null && !token.isEmpty()
                && !token.equals(AppSettings.getInstance().getFcmRemoteTokenId())
                && !AppSettings.getInstance().isFollowOnly()) {
            FcmTopics.sendTokenToServer(token);
            // Topics are stored as one comma-separated string, e.g. "a,b" subscribes to "a" and
            // "b".
            FcmTopics.subscribe(AppSettings.getInstance().getFcmTopics().split(","));
            // Recorded after sending, so the next refresh with the same token skips the upload.
            AppSettings.getInstance().setFcmRemoteTokenId(token);
        }
    }
}
