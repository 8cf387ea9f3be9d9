/*
 * Runs as a foreground service while a push is in the background and counts down in a notification
 * after a grace period. onStartCommand posts the ongoing guard notification and restarts a
 * single-thread scheduler, then stops at once unless the application extra need_pushing_background
 * is Boolean true. Scheduler ticks run off the main thread and only post messages to a main-looper
 * handler, which redraws the notification or finishes the countdown. Finishing cancels the
 * notification, posts event -65419 on the EventBus and stops the service; receiving event -65389
 * also stops it.
 */
package com.galmeto.kkpush.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.notification.NotificationHelper;
import com.galmeto.kkcommon.util.notification.builder.SimpleNotification;
import com.galmeto.kkpush.R;
import com.galmeto.kkpush.activity.KKPushRoomActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推流转至后台时作为前台service运行，并倒计时提示
 */
public class PushBackgroundService extends Service {

    private static final String LOG_TAG = PushBackgroundService.class.getSimpleName();

    /**
     * Shared by the foreground notification and every countdown update, so each update replaces
     * the same entry and a single cancel by this id removes it.
     */
    private static final int GUARD_NOTIFY_ID = 1;
    /**
     * Divided by 12 to seed countDown: 120 / 12 = 10. The 120-second initial delay in
     * startScheduledNotification is a separate literal.
     */
    private static final int NOTIFY_DURATION = 120;
    private static final int MSG_SHOW_NOTIFY = 2;
    private static final int MSG_COUNT_DOWN_OVER = 3;
    /**
     * The scheduler thread decrements this while the main thread reads it for the notification
     * text; onStartCommand resets it to 10.
     */
    private volatile int countDown = NOTIFY_DURATION / 12;

    /**
     * Scheduler ticks read this off the main thread while onDestroy sets it to null; null also
     * makes startScheduledNotification return without scheduling.
     */
    private volatile Handler handler;
    private ScheduledFuture<?> countDownFuture;
    /**
     * onStartCommand recreates this after each stop, because a shut-down executor rejects new
     * tasks.
     */
    private ScheduledExecutorService scheduler;


    /**
     * Runs on the main thread through MSG_SHOW_NOTIFY and puts the current countDown into both the
     * text and the ticker.
     */
    private void showCountDownNotification() {
        DebugLog.i(LOG_TAG, "sendCountDownNotification mCount = " + countDown);
        //保持service存活
        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        SimpleNotification notification = new SimpleNotification(ResUtil.getContext(),
                ResUtil.getString(R.string.backgound_living_title),
                AppUtils.getStringFormatted(R.string.kk_live_end_timetimer, new Object[]{countDown}));
        notification.setTicker(AppUtils.getStringFormatted(R.string.kk_live_end_timetimer, new Object[]{countDown}));
        notification.setContentActivity(KKPushRoomActivity.class);
        notification.setAutoCancel(false);
        notification.setOngoing(true);
        notificationHelper.show(GUARD_NOTIFY_ID, notification);
    }

    private void startScheduledNotification() {
        DebugLog.i(LOG_TAG, "startScheduledNotifation future = " + countDownFuture + " mHandler = " + handler);
        try {
            // An existing future means a countdown is already scheduled; stopScheduledNotification
            // must run first to restart it.
            if (countDownFuture != null) {
                return;
            }
            if (handler == null) {
                return;
            }
            // The first tick fires 120 s after scheduling, then one per second. Ticks at 120 to
            // 128 s post MSG_SHOW_NOTIFY with countDown 9 down to 1, and the tick at 129 s reaches
            // 0, stops the scheduler and posts MSG_COUNT_DOWN_OVER.
            ObjectUtils.ifNotEmpty(scheduler, (s)->
                countDownFuture = s.scheduleAtFixedRate(() -> {
                    countDown--;
                    if (countDown <= 0) {
                        stopScheduledNotification();
                        ObjectUtils.ifNotEmpty(handler, h -> {h.sendEmptyMessage(MSG_COUNT_DOWN_OVER);});
                    } else {
                        ObjectUtils.ifNotEmpty(handler, h ->{h.sendEmptyMessage(MSG_SHOW_NOTIFY);});
                    }
                }, 120*1000, 1000, TimeUnit.MILLISECONDS)
            );
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels without interrupting a tick that is running, then shuts the executor down and drops
     * both references, so a later onStartCommand can build fresh ones.
     */
    private void stopScheduledNotification() {
        DebugLog.i(LOG_TAG, "stopScheduledNotifaction future = " + countDownFuture);
        try {
            ObjectUtils.ifNotEmpty(countDownFuture, (f) -> {
                countDownFuture.cancel(false);
                countDownFuture = null;
            });
            ObjectUtils.ifNotEmpty(scheduler, (s) -> {
                s.shutdownNow();
                scheduler = null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, so the service cannot be bound and runs only through start commands.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        DebugLog.i(LOG_TAG, "onCreate");
        // Bound to the main looper, so notification updates and stopSelf run on the main thread
        // even though ticks come from the scheduler thread.
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_NOTIFY:
                        showCountDownNotification();
                        break;
                    case MSG_COUNT_DOWN_OVER:
                        onCountDownFinished();
                        break;
                }

            }
        };
        EventBus.register(this);
    }

    public void onDestroy() {
        DebugLog.i(LOG_TAG, "onDestroy");
        super.onDestroy();
        EventBus.unregister(this);
        stopScheduledNotification();
        // Drops any queued MSG_SHOW_NOTIFY, which would otherwise show the notification again
        // after it is cancelled below.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        stopForeground(true);
        NotificationHelper.getInstance().cancel(GUARD_NOTIFY_ID);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        DebugLog.i(LOG_TAG, "onMessageEvent event.type = " + eventMessage.type);
        switch (eventMessage.type) {
            case -65389:
                stopSelf();
                break;
        }
    }

	/*
	 * 将service作为前台service运行
	 *
	 */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.i(LOG_TAG, "onStartCommand startId = " + startId);
        //保持service存活
        NotificationHelper.getInstance();
        SimpleNotification notification = new SimpleNotification(ResUtil.getContext(),
                ResUtil.getString(R.string.backgound_living_title), ResUtil.getString(R.string.backgound_living_content));
        notification.setTicker(ResUtil.getString(R.string.backgound_living_title));
        notification.setContentActivity(KKPushRoomActivity.class);
        notification.setAutoCancel(false);
        notification.setOngoing(true);
        Notification guardNotification = notification.build();
        startForeground(GUARD_NOTIFY_ID, guardNotification);
        //用户提示定时器
        stopScheduledNotification();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        countDown = NOTIFY_DURATION / 12;
        startScheduledNotification();
        Object value = KKCommonApplication.getInstance().getExtra("need_pushing_background");
        // An absent value, a non-Boolean value and false all count as false.
        boolean needPushingBg = value instanceof Boolean && (Boolean)value;
        DebugLog.i(LOG_TAG, "onStartCommand needPushingBg = " + needPushingBg);
        // The timer was already started above; stopSelf leads to onDestroy, which cancels the
        // timer along with the notification.
        if(!needPushingBg) {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void onCountDownFinished() {
        DebugLog.i(LOG_TAG, "sendCountDownFinishEvent");
        NotificationHelper.getInstance().cancel(GUARD_NOTIFY_ID);
        EventBus.post(new EventMessage(-65419));
        stopSelf();
    }
}
