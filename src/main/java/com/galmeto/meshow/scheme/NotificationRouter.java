/*
 * Handles a tap on one of the app's notifications. It reports a statistics event, cancels the
 * matching posted notification, then routes by the notification's processLogicType and by whether
 * the app is already running. An IM or route notification with a route goes straight to that route
 * when the app runs, or is stored as launch extras before the loading screen opens on a cold
 * start. The remaining types bring the main screen forward when the app runs in the background, or
 * open the loading screen on a cold start. Callers chain create, setNotifyInfo and setCallback,
 * then call navigate.
 */
package com.galmeto.meshow.scheme;

import android.app.NotificationManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.LauncherSource;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;

import java.util.HashMap;

public class NotificationRouter {
    private static final String TAG = "g";

    /**
     * Notification tags indexed by processLogicType: clearNotification uses the entry at that
     * index as the cancel tag, so processLogicType must stay within these three entries.
     */
    private final String[] notifyTypes = {"normalMsg", "routeMsg", "immsg"};

    private VoidCallback callback;

    private NotifyInfo notifyInfo;

    /**
     * Fetched from the application context on the first clear and reused after that.
     */
    private NotificationManager notificationManager;

    private NotificationRouter() {}

    private void invokeCallback() {
        ObjectUtils.ifNotEmpty(callback, VoidCallback::run);
        callback = null;
    }

    private void clearNotification(NotifyInfo notifyInfo) {
        DebugLog.info(TAG, "clearNotifi notifyInfo =" + notifyInfo);
        if (notifyInfo == null) {
            return;
        }
        if (notificationManager == null) {
            // "notification" is the value of Context.NOTIFICATION_SERVICE.
            notificationManager = (NotificationManager) AppUtils.getAppContext().getSystemService("notification");
        }
        // An IM notification is posted under the hash of its sender id (it carries no msg).
        notificationManager.cancel(notifyTypes[notifyInfo.processLogicType],
                notifyInfo.processLogicType == NotifyInfo.ProcessLogicType.imMsg.ordinal()
                        ? String.valueOf(notifyInfo.from).hashCode() : notifyInfo.msg.hashCode());
    }

    public static NotificationRouter create() {
        return new NotificationRouter();
    }

    public NotificationRouter setNotifyInfo(NotifyInfo notifyInfo) {
        this.notifyInfo = notifyInfo;
        return this;
    }

    public NotificationRouter setCallback(VoidCallback callback) {
        this.callback = callback;
        return this;
    }

    public void navigate() {
        DebugLog.info(TAG, "navigation notifyInfo = " + notifyInfo);
        ObjectUtils.ifNotEmpty(notifyInfo, notifyInfo -> {
            // The statistics event carries the notification's msg as its remark and is reported
            // before any routing.
            StatisticsReporter.insertNormalRemarkRaw("600", "60002", notifyInfo.msg);
        });
        // Local copy of the field; every later step works on this one object.
        NotifyInfo notifyInfo = this.notifyInfo;
        if (notifyInfo == null) {
            invokeCallback();
            return;
        }
        //清掉通知
        clearNotification(notifyInfo);

        //判断是否app正常启动运行
        boolean isAppRunning = MainActivity.isActive || LoadingNew.loadingLaunched;

        DebugLog.info(TAG, "navigation isAppRunning = " + isAppRunning);

        // isAppRunning is true when either the main activity is active or the loading screen has
        // already launched, so no fresh start through the loading screen is needed.
        if (notifyInfo.processLogicType == NotifyInfo.ProcessLogicType.imMsg.ordinal()) {
            if (isAppRunning) {
                // IM routes go through IdentifyUriConverter first, so a route with from=123 also
                // gains an identify parameter.
                if (!TextUtils.isEmpty(notifyInfo.route)) {
                    ARouter.getInstance()
                            .build(new IdentifyUriConverter().convert(Uri.parse(notifyInfo.route)))
                            .navigation();
                } else if (!AppUtils.isAppForeground(AppUtils.getAppContext())) {
                    ARouter.getInstance()
                            .build("/KKMeshow/Main")
                            .navigation();
                }
            } else {
                // On a cold start the converted route is parked as launch extras with type 1, and
                // the loading screen opens whether or not a route exists.
                if (!TextUtils.isEmpty(notifyInfo.route)) {
                    HashMap<String, Object> keyValues = new HashMap<>();
                    keyValues.put("launcherFromLinkUri", new IdentifyUriConverter().convert(Uri.parse(notifyInfo.route)));
                    keyValues.put("launcherFromLinkType", 1); // 1为通知类型
                    KKCommonApplication.getInstance().putExtra(LauncherSource.launcherFromLink, keyValues);
                }
                ARouter.getInstance()
                        .build("/KKMeshow/LoadingNew")
                        .navigation();
            }
        } else if (notifyInfo.processLogicType == NotifyInfo.ProcessLogicType.noRoute.ordinal()) {
            if (isAppRunning) {
                if (!AppUtils.isAppForeground(AppUtils.getAppContext())) {
                    ARouter.getInstance()
                            .build("/KKMeshow/Main")
                            .navigation();
                }
            } else {
                ARouter.getInstance()
                        .build("/KKMeshow/LoadingNew").navigation();
            }
        } else if (notifyInfo.processLogicType == NotifyInfo.ProcessLogicType.route.ordinal()) {
            if (isAppRunning) {
                // While the app runs, the route is used as parsed; only the cold-start extras in
                // this branch go through IdentifyUriConverter.
                if (!TextUtils.isEmpty(notifyInfo.route)) {
                    ARouter.getInstance()
                            .build(Uri.parse(notifyInfo.route))
                            .navigation();
                }
            } else {
                if (!TextUtils.isEmpty(notifyInfo.route)) {
                    HashMap<String, Object> keyValues = new HashMap<>();
                    keyValues.put("launcherFromLinkUri", new IdentifyUriConverter().convert(Uri.parse(notifyInfo.route)));
                    keyValues.put("launcherFromLinkType", 1); // 1为通知类型
                    KKCommonApplication.getInstance().putExtra(LauncherSource.launcherFromLink, keyValues);
                }
                ARouter.getInstance()
                        .build("/KKMeshow/LoadingNew")
                        .navigation();
            }
        } else {
            // Any other processLogicType is handled the same way as noRoute.
            if (isAppRunning) {
                if (!AppUtils.isAppForeground(AppUtils.getAppContext())) {
                    ARouter.getInstance()
                            .build("/KKMeshow/Main")
                            .navigation();
                }
            } else {
                ARouter.getInstance()
                        .build("/KKMeshow/LoadingNew")
                        .navigation();
            }
        }
        // Reached by every branch after the null check, so each navigate with a notification ends
        // by releasing the caller.
        invokeCallback();
    }
}
