/*
 * Collects usage events into an in-memory queue, copies them into a local database on a one-minute
 * timer, and uploads them in batches once the server has allowed uploads. init must run first: it
 * reads the switches from the manifest meta-data, asks the server for permission through
 * checkRequestStatus, and creates the queue, the storage helper and the main-thread handler.
 * Events arrive through trackPage, trackEvent and startPageTracking and all pass through
 * insertEvent. flushQueue moves queued events to storage, and sendEvents reads a batch and posts
 * it through uploadRecords. The flags canUpload, manualMode, flushing and sendingData are read and
 * written both by callers and by timer threads.
 */
package com.galmeto.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import stats.http.StatSender;

import java.util.ArrayList;
import java.util.Date;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint({"SimpleDateFormat", "CommitPrefEdits"})
public class StatisticsManager {

    // Volatile so that the unlocked first check in getInstance sees a fully constructed object.
    private static volatile StatisticsManager instance = null;
    private long userId = 0;// 用户Id
    private String appKey = "";// appKey
    private int platform = 0;// androidPlatform
    // When set, each new event is also passed to the on-screen log window.
    private boolean realtimeUpload;
    private String deviceId = "";// 设备id
    // Not used for sizing eventQueue. It is reported in every StatEvent line and passed to storage
    // in init.
    private int queueSize;
    private String homePageId;// 首页的id
    private int statChannel;
    // Per-event sequence number, restarted at 1 after reaching 1000000. setServerDebug sets it to
    // 0.
    private int eventCount;
    // Count read once in init. insertEvent measures against it to decide whether to try a send.
    private int savedCount;
    // Set only by trackPage. sendIfIdle will not send while this is empty or equals homePageId.
    private String currentPageId;

    // Server permission to upload. It comes from the stored request result in checkRequestStatus
    // and from the reply in handleServerResponse.
    private boolean canUpload = false;
    // Read from the "Statistics_LOG" meta-data in init. While false, the track methods return
    // without recording.
    private boolean statEnabled = false;
    private boolean debugLog = false;
    // Created in init only when statistics are enabled. While it is null, insertEvent builds
    // events but does not queue them.
    private Queue<StatEvent> eventQueue = null;
    private boolean flushing = false;
    private boolean sendingData = false;

    private Context context;

    // While true, checkAvailableData returns at once, the timed upload is not started, and a
    // successful upload clears all stored records.
    private boolean manualMode = false;
    private String statUrl = "http://y.stats.example/md/LS";
    private String dataUrl = "http://y.stats.example/md/ANDROID/";

    // Timestamp of the last event. insertEvent uses it to keep consecutive timestamps from being
    // equal.
    private long lastEventTime;
    private boolean serverDebug;

    public EnabledProvider idleChecker;

    private StatisticsDbHelper storage;

    // 待同步记录数阈值
    private static int pendingLimit;

    // Filled by queryStatistics in sendEvents. It is read in the upload callback to delete the
    // uploaded records.
    ArrayList<Integer> batchIdRange = new ArrayList<Integer>();

    private String logTag = "statistic_service";

    // Runs checkTask. It is created once, when uploads become allowed.
    Timer uploadTimer = null;

    // Non-null while checkTask is waiting for the idle checker. checkTask skips its work until the
    // upload callback cancels this timer and sets it to null.
    Timer retryTimer = null;

    TimerTask checkTask = null;

    // Runs flushTask. It is created once, in checkRequestStatus.
    Timer flushTimer = null;

    TimerTask flushTask = null;
    private LogWindowManager logWindow;
    private Handler mainHandler;

    // 定期将内存队列写入数据库
    private void createFlushTask() {
        // Skips the flush while storage is null. The timer can fire before init has assigned
        // storage.
        flushTask = new TimerTask() {

            @Override
            public void run() {
                if (storage != null) {
                    flushQueue();
                }
            }
        };
    }

    TimerTask idleTask = null;

    /**
     * 创建检查任务
     */
    private void createIdleTask() {
        // Polls the idle checker and sends only while isEnabled reports true.
        idleTask = new TimerTask() {

            @Override
            public void run() {
                if (StatisticsManager.this.idleChecker != null) {
                    DebugLog.info(logTag, "===============>>mStatIdle.isIdle()" + idleChecker.isEnabled());
                    if (StatisticsManager.this.idleChecker.isEnabled()) {
                        sendIfIdle();
                    }
                }
            }
        };
    }

    /**
     * 创建检查任务
     */
    private void createCheckTask() {
        checkTask = new TimerTask() {

            @Override
            public void run() {
                // Skips the check while a retry timer is already polling for idle, so only one
                // poller exists.
                if (retryTimer == null) {
                    if (StatisticsManager.this.storage != null) {
                        // Nothing is sent until the stored count reaches 100.
                        int sqCount = StatisticsManager.this.storage.countRecords(100);
                        DebugLog.info(logTag, "===============>>sqCount" + sqCount);
                        // 记录达到100条时，空闲则发送
                        if (sqCount >= 100) {
                            if (idleChecker != null) {
                                DebugLog.info(logTag, "===============>>mStatIdle.isIdle()" + idleChecker.isEnabled());
                                if (idleChecker.isEnabled()) {
                                    sendIfIdle();
                                } else {
                                    // The idle checker is not enabled, so a timer is started that
                                    // polls every two seconds until the upload callback cancels
                                    // it.
                                    retryTimer = new Timer();

                                    // Any old task is cancelled and replaced, because a
                                    // java.util.Timer rejects a TimerTask that was already
                                    // scheduled or cancelled.
                                    if (idleTask != null) {
                                        idleTask.cancel();
                                        idleTask = null;
                                    }

                                    if (idleTask == null) {
                                        createIdleTask();
                                    }

                                    // 每2秒检测一次用户是否空闲
                                    retryTimer.schedule(idleTask, 0, 2000);
                                }
                            }
                        }
                    }
                }

            }
        };
    }

    // Double-checked locking: only the first callers take the class lock, and only one instance is
    // ever constructed.
    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    // Posts to dataUrl with no parameters and only logs the reply. init calls it once.
    private void uploadTimerData() {
        StatSender sender = StatSender.create(context, dataUrl);

        try{
            // Looper.myQueue throws a NullPointerException when the thread has no Looper. In that
            // case one is prepared before sendAsync is called.
            Looper.myQueue();
        }
        catch(NullPointerException e){
            Looper.prepare();
        }

        sender.sendAsync(new StatSender.Callback2() {
            @Override
            public void onResult(String text) {
                DebugLog.info(logTag, "timer data uploaded.=" + text);
            }
        });
    }


    /**
     * 将数据从内存保存到数据库
     */
    private synchronized void flushQueue() {
        // Returns early if a flush is already in progress.
        if (flushing) {
            return;
        }

        flushing = true;

        if (eventQueue != null) {
            DebugLog.info(logTag, "===============>>statQueue.size()" + eventQueue.size());
            if (eventQueue.size() > 0) {
                for (StatEvent event : eventQueue) {
                    // Events that fail to insert stay queued and are retried on the next flush,
                    // except events without a page name, which can never be stored and are dropped.
                    // Removing while iterating is allowed because LinkedBlockingQueue iterators
                    // are weakly consistent.
                    if (!storeEvent(event) && !TextUtils.isEmpty(event.getPageName())) {
                        continue;
                    } else {
                        eventQueue.remove(event);
                    }
                }
            }
        }
        flushing = false;
    }

    /**
     * 发送数据到服务器
     */
    private synchronized void sendEvents() {
        // sendingData blocks overlapping uploads. uploadRecords clears it when there is no data or
        // when the server reply arrives.
        if (sendingData) {
            return;
        }
        sendingData = true;
        // The callback deletes batchIdRange.get(0) to get(1) only when the list holds exactly two
        // entries after this query.
        batchIdRange.clear();
        uploadRecords(storage.queryStatistics(batchIdRange, 100));
    }

    /**
     * 用户登出时的发送
     */
    public void sendDataOnLogout() {
        DebugLog.info(logTag, "logoutSendData...");
        checkAvailableData(false);
    }

    /**
     * 定时回调 判断是否在空闲中
     */
    public void sendIfIdle() {
        // Sends only while statistics are enabled, the server allows uploads and storage exists.
        // The user must also be on a known page other than the home page.
        if (statEnabled && canUpload && storage != null) {
            DebugLog.info(logTag, "currPageId" + currentPageId + " pageHomeId" + homePageId);
            // 当前不在首页时才发送
            if (currentPageId != null && !currentPageId.equalsIgnoreCase("")) {
                if (!isHomePage(currentPageId)) {
                    sendEvents();
                }
            }
        }
    }

    public String getAppKey() {
        return appKey;
    }

    // Enabling realtime mode creates the log window if needed and shows it on the main thread.
    // This uses the context from init.
    public void setRealtimeUpload(boolean realtimeUpload) {
        this.realtimeUpload = realtimeUpload;
        if(realtimeUpload) {
            runOnMainThread(() -> {
                if(logWindow == null)
                    logWindow = new LogWindowManager();
                logWindow.show(context);
            });
        }
    }

    public int getStatChannel() {
        return statChannel;
    }

    // A reply of "1" allows uploads and is stored as 1. "-1" is stored as -1, and any other text
    // is stored as 0. The request time is stored too, so checkRequestStatus can skip asking again
    // for seven days.
    private synchronized void handleServerResponse(String result) {
        // 根据服务器的返回，判断是否需要上传统计信息
        canUpload = result.equalsIgnoreCase("1") ? true : false;

        StatConfig.getInstance().setRequestTime(new Date().getTime());

        StatConfig.getInstance().setRequestResult(canUpload ? 1 : result.equalsIgnoreCase("-1") ? -1 : 0);
        // 如果可以上传，而且没有定时上传
        if (!manualMode && canUpload && uploadTimer == null) {
            uploadTimer = new Timer();

            if(checkTask == null) {
                createCheckTask();
            }

            // First check after 5 seconds, then every 300000 ms (5 minutes).
            uploadTimer.schedule(checkTask, 5000, 5 * 60 * 1000);
        }
    }

    // Changing the debug setting wipes stored records and resets both counters. storage must
    // exist, so init has to run first. Setting the same value again does nothing.
    public void setServerDebug(boolean serverDebug) {
        DebugLog.warn("xlg_statistic_db", "setServerDebug => " + serverDebug);
        if (this.serverDebug != serverDebug) {
            this.serverDebug = serverDebug;
            storage.clearAll();
            StatConfig.getInstance().setDebug(serverDebug);
            // 清零
            StatConfig.getInstance().setCount(0);
            eventCount = 0;
        }
    }

    // The context is assigned twice. Any exception while reading meta-data leaves statEnabled and
    // debugLog unchanged.
    public void init(EnabledProvider providor, long userId, Context context, String appKey, int platform,
                     String deviceId, String homePageId, int queueSize, int channel) {

        this.idleChecker = providor;
        this.userId = userId;
        this.context = context;
        this.appKey = appKey;
        this.platform = platform;
        this.deviceId = deviceId;
        this.queueSize = queueSize;
        this.statChannel = channel;
        this.homePageId = homePageId;
        this.context = context;

        // These helpers are initialized before anything reads StatConfig below.
        AppHolder.init(this.context);
        StatConfig.init(this.context);

        uploadTimerData();

        // The two flags come from the application's manifest meta-data.
        try {
            String packageName = this.context.getPackageName();
            ApplicationInfo appInfo = this.context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            statEnabled = appInfo.metaData.getBoolean("Statistics_LOG");
            debugLog = appInfo.metaData.getBoolean("Debug_LOG");
            DebugLog.setEnabled(debugLog);
            DebugLog.info(logTag, "===============>>useStatist" + statEnabled);
        } catch (Exception e) {
        }
        // Both counters start from the same stored count, so the difference checked in insertEvent
        // starts at 0.
        eventCount = StatConfig.getInstance().getCount();
        savedCount = StatConfig.getInstance().getCount();
        DebugLog.debug("xlg_statistic_db", "read count => " + eventCount);

        serverDebug = StatConfig.getInstance().isDebug();
        DebugLog.debug("xlg_statistic_db", "isDebug => " + serverDebug);
        // 如果有使用统计
        if (statEnabled) {
            // 发送状态请求
            checkRequestStatus();

            if (eventQueue == null) {
                eventQueue = new LinkedBlockingQueue<StatEvent>();
            }
        }
        // storage is assigned after checkRequestStatus has scheduled its timers. Those tasks check
        // for a null storage before using it.
        storage = StatisticsDbHelper.getInstance(this.context);
        // 加载配置数据
        this.storage.setDeviceInfo(appKey, queueSize, channel);
        // Handler used by runOnMainThread for calls made off the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        DebugLog.info(logTag, "useStatistics=" + statEnabled);
    }

    // Empty or null arguments keep the current URL.
    public void setUrls(String statUrl, String dataUrl) {
        if(!TextUtils.isEmpty(statUrl)) {
            this.statUrl = statUrl;
        }
        if(!TextUtils.isEmpty(dataUrl)) {
            this.dataUrl = dataUrl;
        }
    }

    // Uses the stored permission when it is fresh. It asks the server again if the last result was
    // -1, no request was ever made, or at least 7 days have passed.
    public boolean checkRequestStatus() {
        long requestTime = StatConfig.getInstance().getRequestTime();
        long requestResult = StatConfig.getInstance().getRequestResult();

        // Only a stored result of 1 allows uploads until a new reply arrives.
        canUpload = requestResult == 1 ? true : false;

        // 距上次请求的天数
        double day = (new Date().getTime() - requestTime) / (24 * 60 * 60 * 1000.0);

        DebugLog.info(logTag, "canUpload" + canUpload + " requestResult" + requestResult + " requestTime" + requestTime + " day" + day);
        // day is elapsed milliseconds divided by 86400000. For example, 8 days elapsed gives 8.0,
        // so a new request is sent. At 2.5 days the stored result is reused.
        if (requestResult == -1 || requestTime == 0 || day >= 7) {
            DebugLog.info(logTag, "requestWithURL");

            StatSender sender = StatSender.create(context, statUrl);

            try {
                Looper.myQueue();
            } catch (NullPointerException e) {
                Looper.prepare();
            }

            sender.sendAsync(new StatSender.Callback2() {
                @Override
                public void onResult(String text) {
                    DebugLog.info(logTag, "timer data uploaded.=" + text);
                    handleServerResponse(text);
                }
            });
        } else {
            // With a fresh, positive result, this starts the same periodic check that
            // handleServerResponse would start.
            if (canUpload && uploadTimer == null) {
                uploadTimer = new Timer();

                if(checkTask == null) {
                    createCheckTask();
                }

                uploadTimer.schedule(checkTask, 5000, 5 * 60 * 1000);
            }
        }
        // Flushes the queue to storage 5 seconds after the first call, then every 60 seconds. The
        // timer is created once.
        if (flushTimer == null) {
            flushTimer = new Timer();

            if(flushTask == null) {
                createFlushTask();
            }

            flushTimer.schedule(flushTask, 5000, 60 * 1000);
        }

        return false;
    }

    // 设置同步记录数阈值
    public void setPendingLimit(int pendingLimit) {
        // The limit is static and starts at 0. At 0, insertEvent does not try to send unless
        // eventCount has fallen below savedCount.
        StatisticsManager.pendingLimit = pendingLimit;
    }

    // Records the page as the current page, which sendIfIdle checks against the home page.
    public void trackPage(String pageName, String event) {
        // 如果检测结果为否，则直接返回
        if (!statEnabled) {
            return;
        }
        currentPageId = pageName;
        insertEvent(pageName, event, null, null);
    }

    // Flushes the queue, then sends if uploads are allowed. The send still goes through the
    // sendingData guard.
    private void checkAvailableData(boolean sendOnInit) {
        //如果开启手动模式
        if (manualMode) {
            return;
        }

        DebugLog.info(logTag, "checkAvailbleData=" + sendOnInit);

        flushQueue();

        if (sendOnInit) {
            resetState();
        }

        if (canUpload) {
            // 发送数据到服务器
            sendEvents();
        }
    }

    // Synchronized so that the counter, timestamp and queue append stay consistent across callers.
    private synchronized void insertEvent(String pageName, String event, String label,
                                          String remark) {
        // 记录数
        eventCount++;
        DebugLog.info("xlg_statistic_db",
                "===============>>insertQueue page:" + pageName + " action:" + event + " remark:" + remark + " count:" + eventCount);

        StatEvent statEvent = new StatEvent();
        if (event != null)
            statEvent.setAction(event);
        statEvent.setPlatform(platform);
        statEvent.setPageName(pageName);
        statEvent.setDeviceId(this.deviceId);
        statEvent.setUserId(this.userId);
        // 与上一事件时间相同时加1毫秒
        long nowTime = System.currentTimeMillis();
        // Equal timestamps get one millisecond added. If the last event was at 1000 and now is
        // 1000, this event gets 1001.
        if (nowTime == lastEventTime) {
            nowTime++;
        }
        statEvent.setTimestamp("" + nowTime);
        lastEventTime = nowTime;

        statEvent.setExtraInfo("");

        statEvent.setSequence(eventCount);

        if (!TextUtils.isEmpty(label))
            statEvent.setLabel(label);

        if (remark != null && !remark.equalsIgnoreCase(""))
            statEvent.setRemark(remark);

        // The queue is null when statistics were disabled at init.
        if (eventQueue != null)
            eventQueue.add(statEvent);

        //添加实时调试上报
        if(realtimeUpload) {
            // logWindow is created in setRealtimeUpload, so realtimeUpload and the window are set
            // together.
            runOnMainThread(() -> logWindow.addLog(statEvent));
        }


        // The count is checked after use. The event numbered 1000000 keeps that sequence, and the
        // next event gets 2.
        if (eventCount >= 1000000) {
            eventCount = 1;
        }

        // 未超过阈值时检查并发送数据
        if (eventCount - savedCount < pendingLimit) {
            // With savedCount 40 and a limit of 50, events numbered up to 89 trigger a check. From
            // 90 on, 90 - 40 is not below 50, so they do not.
            checkAvailableData(false);
        }
    }

    /**
     * 发送数据到服务器
     */
    private void uploadRecords(String data) {

        // Empty data only releases the sending flag.
        if (data != null && !data.equalsIgnoreCase("") && data.length() > 0) {

            StatSender sender = StatSender.create(context, dataUrl);
            sender.addParam("postTimerData", data);

            try{
                Looper.myQueue();
            }
            catch(NullPointerException e){
                Looper.prepare();
            }

            sender.sendAsync(new StatSender.Callback2() {
                @Override
                public void onResult(String text) {
                    DebugLog.info(logTag, "===============>>text" + text + "dateTimeList.size=" + (batchIdRange != null ? batchIdRange.size() : 0));
                    // Only a reply of "1" deletes records, and only when the query filled both
                    // ends of the range.
                    if(text.equalsIgnoreCase("1")) {
                        try {
                            if (batchIdRange != null
                                    && batchIdRange.size() == 2) {
                                int hasDeleteCount = storage.deleteRange(
                                        batchIdRange.get(0),
                                        batchIdRange.get(1));
                                DebugLog.info(logTag, "===============>>hasDeleteCount" + hasDeleteCount);
                            }
                            if (manualMode) {
                                storage.clearAll();
                            }
                        } catch (Exception e) {
                            DebugLog.error(logTag, e.toString());
                        }
                    }
                    // Runs whatever the reply. Stopping the retry timer lets checkTask schedule a
                    // new wait on its next run.
                    if (retryTimer != null) {
                        retryTimer.cancel();
                        retryTimer = null;
                    }

                    if (idleTask != null) {
                        idleTask.cancel();
                        idleTask = null;
                    }

                    // Clearing the flag here allows the next sendEvents call to run.
                    sendingData = false;
                }
            });
        }
        else{
            sendingData = false;
        }
    }

    // Runs the action directly on the main thread. From any other thread it is posted to
    // mainHandler, which init creates.
    private void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    public int getQueueSize() {
        return queueSize;
    }

    /**
     * 是否首页
     */
    private boolean isHomePage(String className) {
        // The comparison ignores case, and an empty or null name is never the home page.
        if (className != null && !className.equalsIgnoreCase("")
                && className.equalsIgnoreCase(homePageId)) {
            return true;
        } else {
            return false;
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    // An event without a page name is not stored, and this returns false for it. A non-positive
    // user id on the event is replaced by the manager's current userId.
    private boolean storeEvent(StatEvent event) {
        boolean result = false;
        String eventName = event.getPageName();
        String eventValue = event.getAction();

        DebugLog.info(logTag, "===============>>name=" + eventName + "|||eventValue=" + eventValue);

        if (eventName != null && !eventName.equalsIgnoreCase("")) {
            result = storage.insertStatistics(
                    eventName,
                    eventValue,
                    event.getDeviceId(),
                    event.getPlatform(),
                    event.getUserId() > 0 ? event.getUserId() : userId,
                    event.getTimestamp(),
                    event.getRemark(),
                    event.getLabel(),
                    event.getExtraInfo(),
                    event.getSequence());
        }
        return result;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    // Records an event with a remark and no label. Nothing is recorded while statistics are
    // disabled.
    public void trackEvent(String pageName, String action, String remark) {
        if (!statEnabled) {
            return;
        }
        insertEvent(pageName, action, null, remark);
    }

    public void trackEvent(String pageName, String action, String label, String remark) {
        if (!statEnabled) {
            return;
        }
        insertEvent(pageName, action, label, remark);
    }

    // Works only while manual mode is off. checkAvailableData runs before manualMode is set,
    // because it would return early afterwards.
    public void startPageTracking(String pageName, String action) {
        if (!manualMode) {
            //如果尚未启用手动模式
            DebugLog.info(logTag, "pageName=" + pageName + " action=" + action);
            trackPage(pageName, action);
            checkAvailableData(true);
            // Later calls do nothing until setManualMode(false).
            manualMode = true;
        }
    }

    private void resetState() {
    }

    // This is the only way to leave manual mode once startPageTracking has set it.
    public void setManualMode(boolean manualMode){
        this.manualMode = manualMode;
    }
}
