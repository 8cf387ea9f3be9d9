/*
 * Sets up the app's SDKs and managers in two stages and tears them down on exit. onCreate runs on
 * every startup: instrumentation, leak detection, locale, attribution and analytics agents, and
 * ARouter, and it creates the session tracker. initApp runs later and is guarded by the
 * initialized flag. It covers configuration, modules, a background batch that installs the HTTP
 * cache and checks saved data, statistics, the IM SDK, a periodic job and the social SDKs.
 * onAppExit undoes initApp's work only while initialized is set, then always clears image memory
 * and the HTTP cache; exitApp and onTerminate both reach it.
 */
package com.galmeto.meshow;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.galmeto.bangim.BangImConfig;
import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.sdk.conversation.UnreadStore;
import com.galmeto.bangim.cache.DatabaseHolder;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.cache.ServerEndpoint;
import com.galmeto.bangim.session.cache.Constants;
import com.galmeto.bangim.session.cache.UnreadCounterManager;
import com.galmeto.fillmoney.googlepay2.GooglePayChannel;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.KKAppInitializer;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.lifecycle.HomeKeyWatcher;
import com.galmeto.kkcommon.pay.PayManager;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.VersionLimitBean;
import com.galmeto.kkcommon.room.audio.AudioFocusManager;
import com.galmeto.kkcommon.room.chat.ApngDrawableCache;
import com.galmeto.kkcommon.room.chat.BitmapListCache;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.ResourceReleaser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.BreakRecordManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.kkcommon.util.LocaleUtils;
import com.galmeto.kkcommon.util.PropertyFilterConfig;
import com.galmeto.kkcommon.util.StModelManager;
import com.galmeto.kkcommon.util.ThreadPool;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.meshow.bridge.MeshowRoomBridge;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.im.ImNotifyFilter;
import com.galmeto.meshow.main.home.MedalWallCache;
import com.galmeto.meshow.pushserver.JobSchedulerService;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.guard.AlwaysEnabledStats;
import com.galmeto.meshow.room.roomlist.RoomDataCollection;
import com.galmeto.meshow.room.overlay2.PKPunishManager;
import com.galmeto.meshow.util.AppStatusBroadcastReceiver;
import com.galmeto.meshow.util.AppStatusManager;
import com.galmeto.statistics.StatisticsManager;
import com.networkbench.agent.impl.NBSAppAgent;
import com.squareup.leakcanary.LeakCanary;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterConfig;

import java.io.File;
import java.io.IOException;
import java.util.Map;

@NBSInstrumented
public class MeshowApp extends KKCommonApplication {
    /**
     * Set true near the start of initApp, before the setup steps, and back to false by onAppExit;
     * it gates both, so each runs at most once per cycle.
     */
    public boolean initialized = false;
    private AppStatusBroadcastReceiver statusReceiver;
    /**
     * Created in onCreate and used by initApp and onAppExit. In the leak analyzer process onCreate
     * returns before creating it, and initApp's startMonitor call then throws
     * NullPointerException.
     */
    private AppStatusManager sessionTracker;
    private ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        // Every destroyed activity triggers ResourceReleaser.release followed by clear; the other
        // callbacks do nothing.
        @Override
        public void onActivityDestroyed(Activity activity) {
            DebugLog.info("MeshowApp", "onActivityDestroyed activity = " + activity);
            ResourceReleaser.release();
            ResourceReleaser.clear();
        }
    };


    /**
     * Fetches the server version limit asynchronously and stores it as an int only when the
     * response succeeds with a non-empty version. On error or an empty version, the stored limit
     * is left as it was.
     */
    private void fetchVersionLimit() {
        ApiManager.getInstance().getVersionLimit(new ApiCallback<VersionLimitBean>() {
            @Override
            public void onSuccess(VersionLimitBean data) {
                if (data.isSuccess()) {
                    if (!TextUtils.isEmpty(data.version))
                    CommonSetting.getInstance().setLimitVersion(Integer.parseInt(data.version));
                }
            }

            @Override
            public void onError(long code, String msg) {
            }
        });
    }

    /**
     * The conversion listener's four callbacks only write verbose logs, so attribution data is not
     * used anywhere in this class.
     */
    private void initAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                DebugLog.verbose("MeshowApp", "appsflyer onInstallConversionDataLoaded");
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                DebugLog.verbose("MeshowApp", "appsflyer  onInstallConversionFailure " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                DebugLog.verbose("MeshowApp", "appsflyer  onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                DebugLog.verbose("MeshowApp", "appsflyer onAttributionFailure " + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init("APPSFLYER_DEV_KEY_PLACEHOLDER", conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
    }

    /**
     * Registers the room bridge and creates the Google Pay channel; initApp calls this before
     * queuing its background batch.
     */
    private void initModules() {
        MeshowRoomBridge.register();
        GooglePayChannel.create();
    }
    public void initApp(final Context appContext) {
        DebugLog.debug("MeshowApp", ">>123===MeshowApp init 0");
        // Repeated calls return here until onAppExit resets the flag.
        if (initialized) {
            return;
        }

        AppSettings.getInstance();	//init config

        initialized = true;

        DebugLog.debug("MeshowApp", ">>123===MeshowApp init 1");

        KKAppInitializer.initAfterPermissions(this, 1);

        DynamicPublishManager.init(appContext);

        initModules();

        DebugLog.debug("MeshowApp", ">>123====init 3");
        // Runs on a pool thread, so these steps may finish after initApp returns, and nothing
        // later in initApp can assume they are done.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final File cacheDirectory = new File(CommonConfig.cacheDir, "http");
                try {
                    // 128 MB HTTP response cache
                    HttpResponseCache.install(cacheDirectory, 134217728L);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                int version = AppUtils.getVersionCode();
                // Saved data is marked invalid when the stored version code differs from the
                // running one, for example a saved 120 against a running 121.
                if (AppSettings.getInstance().getSavedVersionCode() != version) {
                    AppSettings.getInstance().setDataValid(false);
                }
                String source = AppUtils.getApkSource();
                String sn = AppSettings.getInstance().getSavedApkSource();
                // A null saved source counts as a mismatch, as does any source different from the
                // current one; either mismatch marks saved data invalid.
                if (sn == null || !sn.equals(source)) {
                    AppSettings.getInstance().setDataValid(false);
                }

                // Requested from the pool thread; its callback stores the result whenever the
                // response arrives.
                fetchVersionLimit();

                PushSettings.init(MeshowApp.this);
                AudioFocusManager.getInstance().init(getApplicationContext());
                HomeKeyWatcher lifecycleListener = HomeKeyWatcher.getInstance();
                lifecycleListener.init(getApplicationContext());
                lifecycleListener.register();
                EmoManager.getAnimated(appContext);
                EmoManager.getStatic(appContext);
                StModelManager.getInstance().checkDownload(null);
                DownloadManager2.getInstance().requestPkVideos();
                AppUtils.initStartupTasks();
                PKPunishManager.getInstance().requestPunishList();
                BreakRecordManager.getInstance().fetchBreakRecords();
            }
        });
        // Statistics are set up on the calling thread, using the statistics id from AppSettings
        // and the device, login and time values from AppUtils.
        StatisticsManager.getInstance().init(new AlwaysEnabledStats(), AppSettings.getInstance().getStatisticsId(), appContext, AppUtils.getDeviceUniqueId(appContext), AppUtils.loginStateCode(), AppUtils.getTimestampString(),
                "1", 1, AppUtils.getVersionCode());
        StatisticsManager.getInstance().setPendingLimit(30);
        StatisticsSwitch.updateStatisticsUrls();
        // IM debug and ids are set before BangImSdk.init, and init runs before the IM caches below
        // are touched.
        BangImConfig.debugEnabled = true;
        // The IM sdk app id is read from the kk.im.sdkappid setting (the built-in value is a
        // placeholder). It must parse as an int, or NumberFormatException aborts initApp after the
        // initialised flag is already set.
        BangImSdk.setSdkIds(Constants.VALUE, Integer.parseInt(System.getProperty("kk.im.sdkappid", ServerEndpoint.IM_SERVER.getAddress())));
        BangImSdk.init(this);
        IdentityCache.getInstance().init(this);
        ImNotifyFilter.init();
        DatabaseHolder.getDatabase();
        UnreadCounterManager.get();
        // The receiver is kept in a field so onAppExit can unregister it.
        statusReceiver = new AppStatusBroadcastReceiver(getApplicationContext());
        // The push keep-alive job restarts the FCM service every 15 minutes.
        ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(new JobInfo.Builder(1,
                new ComponentName(this, JobSchedulerService.class)).setPeriodic(15 * 60 * 1000L).build());
        sessionTracker.startMonitor();
        initCommon();
        // onAppExit checks MedalWallCache.getInstance for null before releasing the instance
        // created here.
        MedalWallCache.createInstance();
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        initTwitter();
        DebugLog.debug("MeshowApp", ">>123====MeshowApp init 2");
    }

    /**
     * The superclass handles the new configuration first, then the app locale is applied again as
     * in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtils.applyLocale(this);
    }

    @Override
    public void onCreate() {

        // The begin and end instrumentation calls bracket the whole method, including the early
        // return below.
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        StatisticsSwitch.init(1, false);
        // In the leak analyzer process the method stops here, so none of the later setup,
        // including the session tracker, exists there.
        if (LeakCanary.isInAnalyzerProcess((Context) this)) {
            NBSAppInstrumentation.applicationCreateEndIns();
            return;
        }
        LeakCanary.install(this);

        registerActivityLifecycleCallbacks(activityCallbacks);
        LocaleUtils.init(this);
        LocaleUtils.applyLocale(this);

        DebugLog.debug("MeshowApp",">>>>>>>>>>>onCreate<<<<<<<<<<<<<");
        DebugLog.debug("MeshowApp","123====onCreate 1 this = " + this);
        KKAppInitializer.initNoNeedPermissions(this, 1, false);
        DebugLog.debug("MeshowApp","123====onCreate 2 this = " + this);
        try {
            // Loads and initializes AsyncTask now, on the thread running onCreate; any failure is
            // swallowed.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        NBSAppAgent.setLicenseKey("NBS_LICENSE_KEY_PLACEHOLDER").withLocationServiceEnabled(true).startInApplication(this);
        initAppsFlyer();
        sessionTracker = new AppStatusManager();
        com.facebook.appevents.AppEventsLogger.activateApp(this);
        PropertyFilterConfig.getInstance().loadProperties(this, "kk");
        // ARouter logging, debug mode and stack traces are turned on only when
        // StatisticsSwitch.isPreview is set, before ARouter.init.
        if (StatisticsSwitch.isPreview) {
            ARouter.openLog();
            ARouter.openDebug();
            ARouter.printStackTrace();
        }
        ARouter.init(this);
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    @Override
    public void onTerminate() {
        DebugLog.debug("MeshowApp",">>>>123====MeshowApp onTerminate<<<<");
        // exitApp releases resources before super.onTerminate, and the lifecycle callbacks are
        // unregistered last.
        exitApp();
        super.onTerminate();
        unregisterActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * Debug mode for the Twitter SDK follows StatisticsSwitch.isPreview.
     */
    public void initTwitter() {
        TwitterConfig.Builder builder = new TwitterConfig.Builder(this);
        builder.logger(new DefaultLogger(3));
        builder.debug(com.galmeto.kkcommon.config.StatisticsSwitch.isPreview);
        Twitter.initialize(builder.build());
    }

    public boolean isInitialized() {
        return initialized;
    }

    //app退出
    public void onAppExit() {
        DebugLog.debug("MeshowApp",">>123====MeshowApp onAppExit<<");
        // Release steps run only after initApp has set the flag; the flag is cleared first, so a
        // second call skips them.
        if (initialized) {
            initialized = false;

            releaseCommon();

            // Pending tasks are cancelled before the managers below are released.
            TaskDispatcher.getInstance().cancelAll();
            sessionTracker.stopMonitor();
            if (statusReceiver != null) {
                statusReceiver.unregister();
                statusReceiver = null;
            }
            RoomDataCollection.release();
            PayManager.release();
            StModelManager.getInstance().release();
            KKAppInitializer.release();
            DynamicPublishManager.destroy();
            AudioFocusManager.getInstance().abandonFocus();
            HomeKeyWatcher.getInstance().unregister();
            DatabaseHolder.closeDatabase();
            UnreadCounterManager.release();
            UnreadStore.getInstance().release();
            ApngDrawableCache.getInstance().clear();
            BitmapListCache.getInstance().clear();
            if (MedalWallCache.getInstance() != null) {
                MedalWallCache.getInstance().release();
            }
        }
        // Glide memory is cleared on every call, whether initialized or not, and a failure is only
        // logged.
        try {
            GlideHelper.get(this).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uninstalls the HTTP response cache and deletes the directory it was installed into, on a
        // worker thread.
        ThreadPool.getInstance().execute(() -> {
            HttpResponseCache installedCache = HttpResponseCache.getInstalled();
            if (installedCache != null) {
                try {
                    installedCache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This runs even when no cache is installed, so a leftover directory is still removed.
            AppUtils.deleteFileOrDir(new File(CommonConfig.cacheDir, "http"));
        });
    }

    /**
     * On a pool thread, deletes everything under the storage root and clears the send-phone-info
     * setting. It then sends device info again and reruns the startup tasks and the punish-list
     * request that initApp also triggers.
     */
    public void clearAppData() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppUtils.deleteFileOrDir(new File(CommonConfig.storageRoot));
                CommonSetting.getInstance().setSendPhoneInfo(false);
                HttpManager2.getInstance().sendDeviceInfo(DeviceInfo.getInstance());
                AppUtils.initStartupTasks();
                PKPunishManager.getInstance().requestPunishList();
            }
        });
    }

    /**
     * onTerminate calls this, so that path also runs onAppExit after the superclass exit.
     */
    @Override
    public void exitApp() {
        super.exitApp();
        onAppExit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The instrumentation begin and end calls wrap only the superclass call.
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }
}
