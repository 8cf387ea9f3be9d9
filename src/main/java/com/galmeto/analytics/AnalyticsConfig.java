/*
 * Holds the analytics SDK's process-wide settings as static fields: server URL, upload mode, debug
 * flags, app and engine version strings, and the upload timer constants. AnalyticsService writes
 * the app version and upload mode when it is constructed. It also checks the server URL before
 * every insert or send, so an empty URL turns all of that work off. The two Context helpers look
 * up the host package through PackageManager and fall back to a fixed string when the lookup
 * fails.
 */
package com.galmeto.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    public static String SDK_VERSION = "1.1.1";
    public static int DB_VERSION = 1;
    /**
     * Empty by default; until setServerUrl supplies a value, AnalyticsService drops events and
     * skips every upload.
     */
    public static String SERVER_URL = "";
    public static String SYSTEM_NAME = "Android";
    /**
     * 3000 * 100 = 300000 ms, so the timer in AnalyticsService repeats every five minutes.
     */
    protected static final int UPLOAD_INTERVAL = 3000 * 100;
    /**
     * Wait before the first timed upload, in milliseconds.
     */
    protected static final int UPLOAD_DELAY = 5000;
    private static boolean debug = false;
    private static boolean analyticOn;
    private static boolean debugLog = false;

    private static String appVersion = "";

    private static String engineVersion = "";


    public static UploadMode mUploadMode;

    static {
        // Default before init; the AnalyticsService constructor replaces it with the mode passed
        // to it.
        mUploadMode = UploadMode.immediately;
    }

    public static String getAppName(Context context) {
        Context ctx = context;
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            return pm.getApplicationLabel(pi.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getEngineVersion() {
        return engineVersion;
    }

    /**
     * Returns the installed package's versionName, which is the host app's version and not
     * SDK_VERSION; "1.1.1" comes back only when the package cannot be found.
     */
    public static String getSDKVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "1.1.1";
    }

    public static String getServerUrl() {
        return SERVER_URL;
    }

    public static UploadMode getUploadMode() {
        return mUploadMode;
    }

    public static boolean isAnalyticOn() {
        return analyticOn;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    public static void setAnalyticOn(boolean isOn) {
        analyticOn = isOn;
    }

    public static void setAppVersion(String appVersion) {
        AnalyticsConfig.appVersion = appVersion;
    }


    public static void setDebug(boolean debug) {
        AnalyticsConfig.debug = debug;
    }

    public static void setDebugLog(boolean on) {
        debugLog = on;
    }

    public static void setEngineVersion(String engineVersion) {
        AnalyticsConfig.engineVersion = engineVersion;
    }

    public static void setServerUrl(String serverUrl) {
        SERVER_URL = serverUrl;
    }

    public static void setUploadMode(UploadMode mUploadMode) {
        AnalyticsConfig.mUploadMode = mUploadMode;
    }
}
