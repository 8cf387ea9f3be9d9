/*
 * Polls whether the app's process is in the foreground and broadcasts the answer locally to
 * AppStatusBroadcastReceiver. startMonitor launches one thread that loops while running is true.
 * Each loop waits, checks the process list and the keyguard, and sends an intent with the
 * isForeground extra. stopMonitor clears the flag and interrupts the thread to end it.
 */
package com.galmeto.meshow.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;

import java.util.List;

public class AppStatusManager {
    private volatile Thread monitorThread;
    private volatile boolean running = false;

    private ActivityManager activityManager = (ActivityManager) AppUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
    private KeyguardManager keyguardManager = (KeyguardManager) AppUtils.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
    private String packageName = AppUtils.getAppContext().getPackageName();

    /**
     * Foreground means a process named after the package, with foreground importance, while the
     * keyguard is not restricting input. A locked screen therefore counts as background, and so
     * does a null process list.
     */
    private boolean isAppInForeground() {
        List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
        if (appList == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo app : appList) {
            if (app.processName.equals(packageName) &&
                    app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    !keyguardManager.inKeyguardRestrictedInputMode()) {
                return true;
            }
        }
        return false;
    }

    public void startMonitor() {
        Log.d("AppStatusManager", "startAppStatusMonitor mIsRuning = " + running);

        // A second call while running returns without starting another thread.
        if (running) return;
        running = true;
        monitorThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (running) {
                        // Waits 500 ms, then up to five more 500 ms steps while the long poll
                        // interval is on. One cycle lasts about 3 s in long mode and 0.5 s
                        // otherwise.
                        for (int i = 0; i < 6; i++) {
                            Thread.sleep(500);
                            if (!CommonSetting.getInstance().isLongPollInterval()) {
                                break;
                            }
                        }

                        // The action is built like the receiver's filter, package name plus the
                        // same suffix, so the two must stay in step.
                        Intent intent = new Intent(packageName + "meshow.AppStatusBroadcastReceiver");
                        intent.putExtra("isForeground", isAppInForeground());
                        LocalBroadcastManager.getInstance(KKCommonApplication.getInstance()).sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        monitorThread.start();
    }


    public void stopMonitor() {
        Log.d("AppStatusManager", "stopAppStatusMonitor");
        running = false;
        if (monitorThread != null) {
            // Interrupting wakes the thread from sleep. The InterruptedException is caught outside
            // the loop, so the thread exits at once instead of after its next wait.
            monitorThread.interrupt();
        }
    }
}
