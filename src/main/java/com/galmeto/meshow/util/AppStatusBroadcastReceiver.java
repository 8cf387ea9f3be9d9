/*
 * Turns the foreground and background broadcasts from the app-status monitor into timer and
 * statistics work. The constructor registers with LocalBroadcastManager for an action made of the
 * package name plus a fixed suffix, so it only hears intents built the same way. Each broadcast
 * carries an isForeground flag. onReceive compares that flag with the previous value to spot
 * transitions. It keeps a one-minute repeating task running while in the foreground and stops it
 * in the background. unregister detaches the receiver and cancels the timer.
 */
package com.galmeto.meshow.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galmeto.kkcommon.KKAppInitializer;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ThreadPool;
import com.galmeto.meshow.AppSettings;
import com.galmeto.statistics.StatisticsManager;

import java.util.Timer;
import java.util.TimerTask;

public class AppStatusBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = AppStatusBroadcastReceiver.class.getSimpleName();
    private Timer timer;
    private TimerTask timerTask;
    private Context context;
    /**
     * Starts true, so the first foreground broadcast after construction is not treated as a return
     * from the background.
     */
    private boolean isForeground = true;
    /**
     * Zero until the first ping, so the five-minute gap is met on the first eligible run.
     */
    private long lastNetworkCheckTime;

    public AppStatusBroadcastReceiver(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() + "meshow.AppStatusBroadcastReceiver");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    /**
     * Any earlier task is cancelled before a new one is built, so timerTask holds at most one live
     * task.
     */
    private TimerTask createRefreshTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                DebugLog.v("hsw", "TYPE_REFRESH_ONE_MINUTE");
                CallbackRegistry.getInstance().submitRequest(new BaseRequest() {
                    @Override
                    public int getRequestId() {
                        return -65502;
                    }
                });

                //联网5分钟检查一次
                if (!AppSettings.getInstance().isVisitor()) {
                    // Pings only when all of these hold: the user is not a visitor, the recorded
                    // start time is zero or less, more than 300,000 ms have passed since the last
                    // ping, and the config enables the network test.
                    if (KKAppInitializer.getStartTime() <= 0 && System.currentTimeMillis() - lastNetworkCheckTime > 5 * 60 * 1000 && ConfigManager.getInstance().getConfig().isNetworkNodeTest()) {
                        DebugLog.v("hsw", "check_net_work");
                        lastNetworkCheckTime = System.currentTimeMillis();
                        AppUtils.pingTestServer();
                    }
                }
            }
        };
        return timerTask;
    }

    private void startTimer() {
        // Does nothing while a timer exists, so repeated foreground broadcasts do not stack
        // schedules.
        if (timer == null) {
            DebugLog.v("hsw", "TYPE_REFRESH_ONE_MINUTE start");
            // A new Timer is made each time because stopTimer cancels and drops the old one. The
            // true argument makes it a daemon thread, and the task runs at once and then every
            // 60,000 ms.
            timer = new Timer(true);
            timer.schedule(createRefreshTask(), 0, 60 * 1000);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean bIsForeGround = intent.getBooleanExtra("isForeground", true);
        DebugLog.i(TAG, "====onReceive, bIsForeGround = " + bIsForeGround);
        try {
            if (bIsForeGround) {
                // The page event is reported only on a background-to-foreground transition.
                if (!isForeground) {
                    StatisticsReporter.insertNormalPage(context, StatisticsReporter.resolvePageId("41"), "03");
                }
                startTimer();
            } else {
                // stopTimer only does work when a timer exists, so repeated background broadcasts
                // leave nothing to cancel.
                stopTimer(true);
                // The start time and reserved flag are recorded once per foreground-to-background
                // transition.
                if (isForeground) {
                    KKAppInitializer.setStartTime(System.currentTimeMillis());
                    KKAppInitializer.setReserved(!AppSettings.getInstance().isVisitor());
                    DebugLog.v("AppStatusBroadcastReceiver", "KKCommon.setBackgroundTime = " + KKAppInitializer.getStartTime());
                }
                DebugLog.i("AppStatusBroadcastReceiver", "send TYPE_APP_TO_BACKGROUND recycleBySystem=" + KKCommonApplication.sDebugMode);
                // Unlike the start time, this request is submitted on every background broadcast,
                // not only on the transition.
                CallbackRegistry.getInstance().submitRequest(new BaseRequest() {
                    @Override
                    public int getRequestId() {
                        return -65483;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Updated after the try block, so the flag follows the broadcast even when the handling
        // above threw.
        isForeground = bIsForeGround;
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        context = null;
        stopTimer(false);
    }

    private void stopTimer(boolean backstageSendData) {
        if (timer != null) {
            DebugLog.i(TAG, "cancel timer.");
            timer.cancel();
            timer = null;
            // The statistics calls run on the thread pool, off the caller's thread, and only when
            // a timer was actually cancelled.
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    StatisticsManager.getInstance().startPageTracking(StatisticsReporter.resolvePageId("41"), "02");
                    StatisticsManager.getInstance().setManualMode(false);
                    DebugLog.i(TAG, "cancel timer backstageSendData");
                }
            });
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public static void init() {
    }
}
