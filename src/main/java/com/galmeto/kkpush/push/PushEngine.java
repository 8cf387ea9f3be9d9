/*
 * Wraps a native KKLiveEngine_Ex behind the BasePusher contract. The constructor loads the native
 * library if needed and creates a task queue. initEngine builds and inits the engine, and
 * configureEngine creates it with its config on the first start. startPush and stopPush queue
 * their work; startPushInternal starts the stream, records the push IP and unmutes. onPushMessage
 * turns engine callbacks into PushListener calls and event reports. destroy stops the push,
 * releases the engine and cancels the queue.
 */
package com.galmeto.kkpush.push;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.engine.kklivepush.KKLiveEngine_Ex;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.live.BeautyFlag;
import com.galmeto.engine.push.BaseEngine;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.CpuUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.EventReporter;
import com.galmeto.kkcommon.util.IpUtils;
import com.galmeto.kkcommon.util.MemoryInfo;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.TaskQueueThread;

import java.util.Arrays;

public abstract class PushEngine extends BasePusher implements BaseEngine.OnPushMessageListener, KKImageRenderer.OnPreviewMessageListener {

    private static final String LOG_TAG = "l";
    protected Context context;
    protected KKLiveEngine_Ex engine = null;
    protected KKPushConfig pushConfig = null;
    protected String pushUrl;
    protected String pushIp;
    protected boolean pushing = false;
    protected PushListener listener;
    /**
     * Last network-quality value from the engine, sent with each code-rate report.
     */
    private int netQuality;
    /**
     * Last preview state from onPreviewMessage, also sent with each code-rate report.
     */
    private int previewState;
    protected String cpuInfo = "";

    /**
     * Held by startPushInternal, stopPushInternal and destroy, so the engine is not released while
     * a push starts or stops.
     */
    protected final Object lock = new Object();
    /**
     * Makes configureEngine configure and create the engine at most once.
     */
    protected boolean engineCreated = false;
    private boolean muted = false;

    protected TaskQueueThread taskQueue;

    public PushEngine(final Context context, PushListener listener) {
        // The library loads only when CommonSetting reports it as not loaded; the request is then
        // recorded there.
        if (!CommonSetting.getInstance().isNativeLoaded()) {
            loadNativeLibrary();
            CommonSetting.getInstance().setEngineLoadRequested(true);
        }

        this.context = context;
        this.listener = listener;

        // Start and stop requests run on this queue, so the network lookups in startPush never
        // block the caller's thread.
        this.taskQueue = new TaskQueueThread(10);
        this.cpuInfo = CpuUtil.getCpuAbi();
    }

    private static void loadNativeLibrary() {
        System.loadLibrary("pushengine");
    }

    private void releaseEngine() {
        if (engine != null) {
            // Callbacks are cleared before uinit and destroyEngine. Context and listener are
            // dropped afterwards, so listener calls guarded by null checks become no-ops.
            engine.setOnMessageListener(null, null, null, null);
            engine.uinit();
            engine.destroyEngine();
            engine = null;
        }
        if (context != null) {
            context = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

    private void setMuted(boolean flag) {
        // Ignored while no push is running, so a toggleMute before a start changes nothing and
        // muted keeps its value.
        if (engine == null || !pushing) {
            return;
        }

        engine.mutedLocalStream(0, 1, flag);
        this.muted = flag;
        if (flag) {
            listener.onMuted();
        } else {
            listener.onUnmuted();
        }

    }

    @Override
    public void startPush(String url) {
        DebugLog.info(LOG_TAG, "startPush ---- pushUrl = " + url + " ** mIsPushing = " + pushing + " ** mEngine = " + engine);
        // Nothing is queued for an empty URL, a missing engine or a running push. pushUrl is
        // stored before queuing because the task reads it.
        if (TextUtils.isEmpty(url) || engine == null || pushing) {
            return;
        }
        this.pushUrl = url;
        // Captured here so the queued task does not read the context field, which releaseEngine
        // clears.
        final Context appContext = context.getApplicationContext();

        taskQueue.enqueue(new TaskQueueThread.Task2() {
            @Override
            public void execute() {
                PushEngine.this.startPushInternal();

                // The lookups run after the start attempt. The report is sent even if the start
                // returned early, in which case pushIp may not be set.
                String nodeIp = IpUtils.fetchPublicIp();
                String nodeIpPing = IpUtils.pingHost("ingest.example");

                String dnsServers = Arrays.toString(IpUtils.getDnsServers2(appContext));
                long userId = CommonSetting.getInstance().getCurrentUserId();
                EventReporter.reportPushIpInfo(userId, PushEngine.this.pushUrl, PushEngine.this.pushIp, nodeIp, nodeIpPing, dnsServers, PushEngine.this.cpuInfo);

                DebugLog.info(LOG_TAG, "onStartPush localNodeIp = " + nodeIp + " mPushUrl = " + PushEngine.this.pushUrl + " ping ingest.example result = " + nodeIpPing + " dnsServers = " + dnsServers + " mCpuArchitectureInfo = " + PushEngine.this.cpuInfo);
            }
        });

    }

    @Override
    public boolean isPushing() {
        return pushing;
    }

    @Override
    public int stopAudioMixing() {
        if (engine == null) {
            return -1;
        }
        return engine.stopAudioMixing();
    }

    @Override
    public void stopPush() {
        DebugLog.info(LOG_TAG, "stopPush ---- ");
        // Queued on the same taskQueue as startPush rather than run on the caller's thread.
        taskQueue.enqueue(new TaskQueueThread.Task2() {
            @Override
            public void execute() {
                PushEngine.this.stopPushInternal();
            }
        });
    }

    @Override
    public void onPreviewMessage(int messageType, Object param1, Object param2) {
        // preview state report
        if (messageType == 268435457) {
            // The state arrives in param2 as an Integer and is kept for code-rate reports.
            previewState = (Integer) param2;
        }
    }

    /*==========    Push Event Callbacks     ==========*/

    @Override
    public void onPushMessage(int messageType, Object data, Object args) {
        // Connection events notify the listener when one is set, and always send an event report
        // with pushUrl and pushIp. Bitrate changes are only reported, with true for down and false
        // for up.
        switch (messageType) {
            case 268435456:
                DebugLog.info(LOG_TAG, "onPushMessage KKPUSH_MSG_CONNECT_SUCCESS");
                if (listener != null) {
                    listener.onConnected();
                }
                EventReporter.reportDelayedEvent("push_success", CommonSetting.getInstance().getCurrentUserId(), pushUrl, pushIp);
                break;
            case 268435462:
                DebugLog.info(LOG_TAG, "onPushMessage KKPUSH_MSG_CONNECT_FAILED");
                if (listener != null) {
                    listener.onConnectFailed();
                }
                EventReporter.reportDelayedEvent("push_connect_failed", CommonSetting.getInstance().getCurrentUserId(), pushUrl, pushIp);
                break;
            case 268435463:
                DebugLog.info(LOG_TAG, "onPushMessage KKPUSH_MSG_PUSH_FAILED");
                if (listener != null) {
                    listener.onPushFailed();
                }
                EventReporter.reportDelayedEvent("push_failed", CommonSetting.getInstance().getCurrentUserId(), pushUrl, pushIp);
                break;
            case 268435479:
                DebugLog.info(LOG_TAG, "onPushMessage KKPUSH_MSG_BITRATE_UP");
                EventReporter.reportBitrateChange(CommonSetting.getInstance().getCurrentUserId(), false, pushUrl, pushIp);
                break;
            case 268435478:
                DebugLog.info(LOG_TAG, "onPushMessage KKPUSH_MSG_BITRATE_DOWN");
                EventReporter.reportBitrateChange(CommonSetting.getInstance().getCurrentUserId(), true, pushUrl, pushIp);
                break;
            case 268435461:
                DebugLog.info(LOG_TAG, "onPushMessage KKPUSH_MSG_CONNECT_TIMEOUT");
                if (listener != null) {
                    listener.onConnectTimeout();
                }
                EventReporter.reportDelayedEvent("push_connect_timeout", CommonSetting.getInstance().getCurrentUserId(), pushUrl, pushIp);
                break;
            case 268435464:
                DebugLog.info(LOG_TAG, "onPushMessage KKPUSH_MSG_NETWORK_BLOCK");
                if (listener != null) {
                    listener.onNetworkBlocked();
                }
                EventReporter.reportPushNetworkBlock(CommonSetting.getInstance().getCurrentUserId(), pushUrl, pushIp);
                break;
            case 268435468:
                // pushing speed report
                int codeRate = (int) data;
                // The rate reaches the listener only while a URL is set, but the report is always
                // sent, with CPU, memory, preview state and net quality. The local cpuInfo here is
                // the hardware string and shadows the ABI field.
                if (pushUrl != null && listener != null) {
                    listener.onCodeRate(codeRate);
                }

                String sysCpuRate = CpuUtil.getSystemCpuUsage();
                String appCpuRate = CpuUtil.getProcessCpuUsage(android.os.Process.myPid());
                String cpuInfo = CpuUtil.getCpuHardware();
                String memoryInfo = MemoryInfo.getMemorySummary();
                EventReporter.reportPushCodeRate(CommonSetting.getInstance().getCurrentUserId(), pushUrl, pushIp, codeRate, previewState, netQuality, cpuInfo, sysCpuRate, appCpuRate, memoryInfo);
                break;
            case 268435476:
                // network quality report
                netQuality = (int) data;
                break;
            default:
                break;
        }
    }

    @Override
    public void toggleMute() {
        // Because setMuted ignores calls outside a push, the muted flag flips only while pushing.
        setMuted(!muted);
    }

    /*==========    Engine Utils     ==========*/

    protected void configureEngine() {
        // Runs once per engine. The config comes from createPushConfig if none is cached; the
        // engine is then configured, created, given this object as listener and set to adaptive
        // bitrate.
        if (engine != null && !engineCreated) {

            if (pushConfig == null) {
                pushConfig = createPushConfig();
            }
            engine.configEngine(pushConfig);
            engine.createEngine();
            engine.setOnMessageListener(this, this, null, this.createMixListener());
            engine.setIsAdaptiveBitrate(true, KKLiveEngine_Ex.AdaptiveBitrate_level.AdaptiveBitrate_2.ordinal());

            engineCreated = true;

        }
    }

    protected void initEngine() {
        createEngine();
    }

    protected void createEngine() {
        if (engine == null) {

            // createPreviewView may return null, as in DefaultPushEngine; the beauty engine flag
            // comes from CommonSetting.
            engine = new KKLiveEngine_Ex(createPreviewView(), context.getApplicationContext(),
                    KKLiveEngine_Ex.Engine_Type.kkengine.ordinal(),
                    CommonSetting.getInstance().isSenseMeEnabled()  ? BeautyFlag.SENSEME_ENGINE : BeautyFlag.KK_ENGINE, true);

            engine.init(context, KKLiveEngine_Ex.Engine_Type.kkengine.ordinal());
            String modelPath = getModelPath();
            engine.setModelPath( modelPath,null,null,null );
            pushConfig = createPushConfig();
            DebugLog.info(LOG_TAG, "initEngine actionModelPath = " + modelPath);

        }
    }

    protected void startPushInternal() {
        DebugLog.info(LOG_TAG, "onStartPush ---- mPushUrl = " + pushUrl + " ** mEngine = " + engine + " ** mIsPushing = " + pushing + " ** network none =" + (AppUtils.getNetworkTypeCode(context) == 0));

        // A quick check made before locking. A network type code of 0 is logged as no network and
        // blocks the start.
        if (TextUtils.isEmpty(pushUrl) || engine == null || pushing || AppUtils.getNetworkTypeCode(context) == 0) {
            return;
        }

        synchronized (lock) {
            // Checked again under the lock, since destroy may have released the engine after the
            // first check.
            if (engine == null) {
                return;
            }
            configureEngine();

            int ret = engine.startPush(pushUrl, true);

            if (ret == 0) {
                // pushing must be true before setMuted is called, or setMuted would return early.
                // The push therefore always starts unmuted, and onUnmuted fires.
                pushing = true;
                pushIp = engine.getPushIp();
                muted = false;
                setMuted(muted);
                DebugLog.verbose(LOG_TAG, "918918=======onStartPush ret = " + ret + ", pushUrl = " + pushUrl);
            } else {
                // On a nonzero result pushing stays false, so a later startPush can try again.
                if (listener != null) {
                    listener.onPushFailed();
                }
            }
        }
    }

    protected void stopPushInternal() {
        DebugLog.info(LOG_TAG, "onStopPush ----  ** mIsPushing = " + pushing);

        // Only a running push with an engine is stopped; onStopped follows engine.stopPush.
        if (pushing && engine != null) {
            synchronized (lock) {
                engine.stopPush();
                pushing = false;

                ObjectUtils.ifNotEmpty(listener, pushListener -> pushListener.onStopped());
            }
        }
    }

    @Override
    public int startAudioMixing(String filePath, boolean replace, boolean loop, int ct) {
        // Returns -1 for a missing engine, an empty path or a file that does not exist. Otherwise
        // it returns the engine's own result, with the arguments passed by position.
        if (engine == null || TextUtils.isEmpty(filePath) || !AppUtils.fileExists(filePath)) {
            return -1;
        }
        return engine.startAudioMixing(filePath, replace, loop, ct);
    }

    @Override
    public void destroy() {
        // Stop, the subclass hook and release run in that order under the lock, so onEngineStop
        // still sees the engine. The queue is cancelled and dropped last.
        synchronized (lock) {
            stopPushInternal();
            onEngineStop();
            releaseEngine();
        }

        if (taskQueue != null) {
            taskQueue.cancelAll();
            taskQueue = null;
        }
    }

    /**
     * Called by createEngine, and by configureEngine when no config is cached.
     */
    protected abstract KKPushConfig createPushConfig();

    /**
     * Runs inside destroy, after the push stops and before the engine is released.
     */
    protected abstract void onEngineStop();

    protected abstract KKImageRenderer.OnGetMixTextureListener createMixListener();

    protected abstract KkGLSurfaceView createPreviewView();

}
