/*
 * Runs app-wide setup in two stages and can tear it down again. initNoNeedPermissions loads the
 * native library, creates the shared singletons and writes display density and bar heights into
 * CommonConfig. initAfterPermissions then prepares storage, loads remote config (which may start
 * analytics) and starts a background log cleanup. release resets the singletons' state, flushes
 * analytics and clears the start time kept behind the synchronized accessors.
 */
package com.galmeto.kkcommon;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galmeto.analytics.KKAgent;
import com.galmeto.analytics.UploadMode;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.player.VideoManager;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.sns.download.UploadManager2;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.FileLogger;
import com.galmeto.kkcommon.util.ThreadPool;

import java.io.File;

public class KKAppInitializer {
    private static final String TAG = "n";
    private static long startTime = 0;
    public static long heartbeatInterval = 2000L;
    public static boolean debugEnabled = false;

    public static void initNoNeedPermissions(Context application, int sdkVersion, boolean rccVersion) {
        DebugLog.warn(TAG, "==initNoNeedPermissions==");

        // Fills CommonConfig's density, screen sizes and extraHeight before the native library
        // loads and the singletons are created.
        initParameters(application);
        // System.loadLibrary throws UnsatisfiedLinkError if the library is absent, which stops the
        // rest of this method.
        loadNativeLibrary(application);
        CommonSetting.getInstance();
        CallbackRegistry.init();
        ConfigManager.getInstance();
        VideoManager.getInstance().initPlayerLibs();

        // In environment 1 the upload interval becomes 7 * 24 * 60 = 10080 minutes, one week, and
        // another chatroom name is used.
        if (StatisticsSwitch.environment == 1) {
            StatisticsSwitch.uploadIntervalMinutes = 7 * 24 * 60;
            CommonConfig.gameChatroomName = "meshow.chatroom";
        }
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        CommonConfig.density = metrics.density;
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // A 1080x2340 screen gives minScreenHeight 1080 and fallbackScreenHeight 2340 whether it
        // is held in portrait or landscape.
        if( w > h ) {//  Use smallest size as screen height
            CommonConfig.minScreenHeight = h;//  Use smallest size as screen height
            CommonConfig.fallbackScreenHeight = w;
        } else {
            CommonConfig.minScreenHeight = w;//  Use smallest size as screen height
            CommonConfig.fallbackScreenHeight = h;
        }

        // The navigation bar height is read twice: once by reflection into navBarHeightOffset, and
        // once by getNavigationBarHeight into statusBarHeight.
        CommonConfig.navBarHeightOffset = AppUtils.getNavigationBarHeightReflect(application);

        int navigationBarHeight = AppUtils.getNavigationBarHeight(application);//获得虚拟按键的高度。
        CommonConfig.statusBarHeight = navigationBarHeight;//保存虚拟按键的高度，供别处调用。

        // extraHeight is filled only while it is still 0, so a value already set, for example by
        // initParameters, is kept.
        if (CommonConfig.extraHeight == 0 && application != null) {
            CommonConfig.extraHeight = AppUtils.getStatusBarHeight(application);
            DebugLog.warn(TAG, "statusBarHeight = " + CommonConfig.extraHeight);
        }

        DebugLog.warn(TAG, "==initNoNeedPermissions end==");
    }

    /**
     * Pending data is flushed only if KKAgent was initialised, which initAnalytics does when
     * config enables analytics; onDestroy runs in both cases.
     */
    private static void destroyAnalytics(){
        if (KKAgent.isInit()) {
            KKAgent.sendAllData();
        }
        KKAgent.onDestroy();
    }

    /**
     * After this call, getStartTime returns 0 until setStartTime is called again.
     */
    public static void release() {
        CallbackRegistry.getInstance().destroy();
        CommonSetting.getInstance().resetUserSession();
        DownloadManager2.getInstance().release();
        UploadManager2.getInstance().clearTasks();
        VideoManager.getInstance().releaseAll();
        destroyAnalytics();
        startTime = 0;
    }

    public synchronized static void setReserved(boolean reserved) {
    }

    /**
     * 返回App启动的时间
     */
    public synchronized static long getStartTime() {
        return startTime;
    }

    /**
     * 初始化参数
     */
    private static void initParameters(Context context) {

        DebugLog.warn(TAG, ">>>initParameters<<<<");

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        CommonConfig.density = metrics.density;
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        if( w > h ) {//  Use smallest size as screen height
            CommonConfig.minScreenHeight = h;//  Use smallest size as screen height
            CommonConfig.fallbackScreenHeight = w;
        } else {
            CommonConfig.minScreenHeight = w;//  Use smallest size as screen height
            CommonConfig.fallbackScreenHeight = h;
        }

        if (CommonConfig.extraHeight == 0 && context != null) {
            CommonConfig.extraHeight = AppUtils.getStatusBarHeight(context);
            DebugLog.warn(TAG, "statusBarHeight = " + CommonConfig.extraHeight);
        }

    }

    /**
     * 加载native so库
     */
    private static void loadNativeLibrary(Context application) {

        int sdkVersion = Build.VERSION.SDK_INT;
        DebugLog.info(TAG, "loadSo , SDK Version: " + sdkVersion);

        System.loadLibrary("magic");

    }

    public static void initAfterPermissions(Context context, int sdkVersion) {
        DebugLog.warn(TAG, "==initAfterPermissions==");

        // Runs before cleanCacheDir reads CommonConfig.customLogDir on the thread pool.
        CommonConfig.initStorageDirs(sdkVersion);

        // Analytics starts only from this callback, and only when the loaded config enables it.
        ConfigManager.getInstance().loadConfig(
                ()->{
                    if (ConfigManager.getInstance().getConfig().isAnalyticsEnabled()) {
                        initAnalytics(context);
                    }
                }
        );
        // The returned instance is discarded; the call only makes sure the download manager exists
        // now.
        DownloadManager2.getInstance();
        cleanCacheDir();
    }

    private static void cleanCacheDir(){
        ThreadPool.getInstance().execute(()->{
            try {
                File logDir = new File(CommonConfig.customLogDir);
                if(logDir.exists() && logDir.isDirectory()){
                    File[] pics = logDir.listFiles();
                    if(pics != null)
                        for(int i=0; i<pics.length; i++){
                            // A file is deleted once AppUtils.getDaysBetween reports more than 2
                            // days since its last change; a failed delete is ignored.
                            if(AppUtils.getDaysBetween(System.currentTimeMillis(), pics[i].lastModified()) > 2)
                                pics[i].delete();
                        }

                }
            } catch (Exception e){
                // Cleanup errors are only printed, so the logger setup below still runs.
                e.printStackTrace();
            }
            //初始化logger
            if(CommonSetting.getInstance().isFileLogEnabled() && !FileLogger.isInitialized()){
                // initAnalytics turns on KKAgent debug logs only if it reads this flag after this
                // task has set it.
                StatisticsSwitch.isPreview = true;//开启日志默认为预览版
                FileLogger.Config config = new FileLogger.Config();
                config.setEnable(true);
                config.setLogDir(CommonConfig.customLogDir);//保存的路径
                config.setLogPrefix("sk_log");
                FileLogger.init(config);
            }
        });
    }

    public static void initAnalytics(Context context) {
        KKAgent.init(context, UploadMode.constantly);
        KKAgent.setServerUrl(ServerUrl.KK_ANALYTICS_URL.getUrl());
        KKAgent.setAnalyticOn(true);
        if(StatisticsSwitch.isPreview){
            KKAgent.setDebugLogOn(true);
        }
    }

    /**
     * Synchronized on the class, like getStartTime, so a reader never sees a half-written long.
     */
    public synchronized static void setStartTime(long startTime) {
        KKAppInitializer.startTime = startTime;
    }
}
