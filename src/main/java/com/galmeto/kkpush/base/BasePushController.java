package com.galmeto.kkpush.base;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.engine.agroa.AGEventHandler;
import com.galmeto.engine.kklivepush.KKLiveEngine_Ex;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.util.CpuUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.EventReporter;
import com.galmeto.kkcommon.util.IpUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.TaskQueueThread;
import com.galmeto.kkpush.push.BasePusher;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for engine-backed push controllers. The expected order is init, then setAppIdAndChannelId, then
 * startPush, then stopPush, then destroy. Subclasses supply the config, the engine, the
 * mix-texture listener and their own resource release.
 */
public abstract class BasePushController extends BasePusher implements AGEventHandler, KKImageRenderer.OnPreviewMessageListener {

    private static final String TAG = "j";


    protected Context context;
    protected String pushUrl;//推流地址
    protected KKLiveEngine_Ex engine;
    protected KKPushConfig config;
    protected TaskQueueThread workQueue;

    protected boolean configured;//参数是否配置完了
    protected int role;//推流模式 角色
    protected long userId;//当前用户ID
    protected String appId;
    protected String channelId;//频道
    protected String pendingInfo;


    protected boolean engineInited;//是否初始化
    protected boolean pushing;//是否正在推流,发流,开播
    protected boolean joined;//是否已经加入频道
    protected boolean flashOn;
    protected boolean localMuted;//是否被静音


    protected com.galmeto.kkpush.base.PushListener listener;

    protected boolean ownerMode;//是否一个房间的ower 默认是false
    protected boolean audioMuted;//是否静音音频
    protected boolean videoMuted;//是否静音视频

    protected String cpuArchitecture; //cpu架构信息


    /**
     * Instantiates a new Push controller.
     *
     * @param context         the context
     * @param userId          the user id
     * @param ownerMode       the owner mode
     * @param receivercontext the receivercontext
     */
    public BasePushController(final Context context, final long userId, final boolean ownerMode, final com.galmeto.kkpush.base.PushListener receivercontext) {
        configured = false;//参数是否配置完了
        role = 1;//推流模式 角色
        // This placeholder is overwritten by the constructor argument a few lines below.
        this.userId = -1;//当前用户ID
        appId = null;
        channelId = null;//频道
        pendingInfo = "";

        engineInited = false;//是否初始化
        pushing = false;//是否正在推流,发流,开播
        joined = false;//是否已经加入频道
        flashOn = false;
        localMuted = false;//是否被静音
        this.ownerMode = false;//是否一个房间的ower
        audioMuted = false;//是否静音音频
        videoMuted = false;//是否静音视频

        //需要加载引擎库
        if (!CommonSetting.getInstance().isEngineLibraryLoaded()) {
            loadEngineLibrary();

            CommonSetting.getInstance().setEngineLoadRequested(true);
        }
        this.context = context;
        this.userId = userId;
        this.ownerMode = ownerMode;
        this.listener = receivercontext;
        this.workQueue = new TaskQueueThread(10);

        cpuArchitecture = CpuUtil.getCpuAbi();
    }

    /**
     * Init config 2.配置推流引擎基本参数
     */
    private void initConfig() {
        DebugLog.info(TAG, "initConfig() **** ");
        config = createConfig();

        if (config != null) {
            config.setAudioAec(true);//音频回声消除  设置开启声音处理
            // The audio bitrate is given in bits per second, so 50 * 1000 is 50000, which is 50
            // kbps.
            config.setAudioBitRate(50 * 1000);//音频码率
            config.setAudioChannel(2);//音频通道
            config.setAudioSampleRate(48000);//音频采样率
            config.setAudioprofile_Agora(3);//音频质量
            config.setAudioscenario_Agora(3);//音频场景
        }
        // configured becomes true only when a config exists and both appId and channelId are
        // non-empty. During init both ids are still null, so it stays false until setAppIdAndChannelId
        // supplies them. isConfigInited reports this flag.
        if (config != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(channelId)) {
            configured = true;
        }
    }

    /**
     * Init engine 3.创建推流相关的引擎
     */
    private void initEngine() {
        DebugLog.info(TAG, "initEngine ******* mConfig = " + config + " *** mEngine = " + engine);
        // The engine is built at most once. If createConfig returned null, no engine is created
        // and engineInited stays false. setAppIdAndChannelId, startPush and stopPush then do nothing.
        if (engine == null && config != null) {
            engine = createEngine();
            engine.init(context.getApplicationContext(), KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal());
            String actionModelPath = getModelPath();

            engine.setModelPath(actionModelPath, null, null, null);
            // At this point the config has no app or channel ids yet. setAppIdAndChannelId applies a fresh
            // config once they arrive.
            engine.configEngine(config);
            engineInited = true;

            DebugLog.info(TAG, "initEngine actionModelPath = " + actionModelPath);
        }
    }

    /**
     * 1.加载引擎动态库
     */
    private static void loadEngineLibrary() {
        System.loadLibrary("pushengine");
    }

    /**
     * 7.释放引擎及销毁资源
     */
    protected void releaseEngine() {
        // destroyEngine runs before uinit. Clearing context and listener means later engine
        // callbacks skip their null-guarded listener calls.
        DebugLog.info(TAG, "releaseEngine()  ****  ** ");
        configured = false;//参数是否配置完了
        if (engine != null) {
            engine.destroyEngine();
            engine.uinit();
            engineInited = false;//是否初始化
            engine = null;
        }
        if (context != null) {
            context = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Sets app id and channel id.
     *
     * @param appId     the app id
     * @param channelId the channel id
     */
    @Override
    public void setAppIdAndChannelId(String appId, String channelId) {
        DebugLog.info(TAG, "setAppIdAndChannelId *** appId = " + appId + " *** channelId = " + channelId + " *** mIsEngineInited = " + engineInited);
        // Ids passed before init has created the engine are dropped, not kept for later.
        if (!engineInited) {
            return;
        }
        this.appId = appId;
        this.channelId = channelId;
        // initConfig builds a new config through createConfig and replaces the previous one
        // before the engine is reconfigured.
        initConfig();
        engine.configEngine(config);

        DebugLog.info(TAG, "setAppId *** 2   mChannelId = " + this.channelId);
    }

    /**
     * Sets volume.
     *
     * @param userId the user id
     * @param volume the volume
     */
    public void setVolume(int userId, int volume) {
        if (engine != null) {
            engine.setVolume(userId, volume);
        }
    }

    /**
     * 4.去推流
     * 开始推流
     *
     * @param pushUrl the push url
     */
    @Override
    public void startPush(String pushUrl) {
        DebugLog.info(TAG, "startPush()  ****   mIsEngineInited = " + engineInited + " *** mIsRoomOwnerMode = " + ownerMode + " *** pushUrl = " + pushUrl + " *** channelId = " + (config == null ? null : config.getChannelName()));
        if (!engineInited) {
            return;
        }
        // A non-owner always starts. An owner starts only with a non-empty URL; otherwise the call
        // does nothing.
        if (!ownerMode || !TextUtils.isEmpty(pushUrl)) { // it's not room owner or pushUrl is not empty

            //创建推流引擎
            if (shouldCreateEngine()) {
                engine.createEngine();
            }
            // The handler is added on every start and removed in stopPush.
            engine.getEngineEventHandler().addEventHandler(this);
            engine.setOnMessageListener(this, null, null, createMixTextureListener());

            // Only an owner keeps the URL. onRtcStats forwards the code rate only while pushUrl is
            // non-null, so only an owner receives onCodeRate.
            this.pushUrl = ownerMode ? pushUrl : null;
            //开始推流
            int ret = engine.startPush(!ownerMode ? null : pushUrl, ownerMode);
            DebugLog.info(TAG, "startPush() 2  ****   ret = " + ret);
            // This is set regardless of the value startPush returned.
            pushing = true;
            // The public-IP lookup, the ping and the DNS query run on the work queue, not the
            // caller's thread. The task reads pushUrl when it executes, not when it is enqueued.
            final Context appContext = context.getApplicationContext();
            workQueue.enqueue(new TaskQueueThread.Task2() {

                @Override
                public void execute() {
                    String localNodeIp = IpUtils.fetchPublicIp();
                    String pingHostResult = IpUtils.pingHost("push.sktv.live");
                    String dnsServers = Arrays.toString(IpUtils.getDnsServers2(appContext));
                    long uid = CommonSetting.getInstance().getCurrentUserId();
                    EventReporter.reportAgoraPushIpInfo(uid, BasePushController.this.pushUrl, localNodeIp, pingHostResult, dnsServers, cpuArchitecture);

                    DebugLog.info(TAG, "onStartPush localNodeIp = " + localNodeIp + " mPushUrl = " + BasePushController.this.pushUrl + " ping push.sktv.live result = " + pingHostResult + " dnsServers = " + dnsServers + " mCpuArchitectureInfo = " + cpuArchitecture);

                }
            });
        }
    }

    /**
     * 是否创建引擎
     *
     * @return
     */
    protected abstract boolean shouldCreateEngine();

    /**
     * Sets audio output.
     *
     * @param muted 0静音 1恢复
     */
    public void setAudioMuted(int muted) {
        KKLiveEngine_Ex engine = this.engine;
        if (engine == null) return;

        // 0 mutes audio and 1 restores it. Any other value is ignored and leaves audioMuted
        // unchanged.
        if (muted == 0) {
            audioMuted = true;
            engine.mutedLocalStream(1, 2, true);
        } else if (muted == 1) {
            audioMuted = false;
            engine.mutedLocalStream(1, 2, false);
        }
    }

    /**
     * Is busy boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean isConfigInited() {//检查是否繁忙
        return configured;//默认自己做标识
    }

    /**
     * Is pushing boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean isPushing() {//检查是否推流
        return pushing;//默认自己做标识
    }

    public boolean isBroadcaster() {
        // role is set to 1 in the constructor and not changed here, so this returns true.
        return role == 1;
    }

    public boolean isJoined() {
        return joined; // 默认自己做标识
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }


    /**
     * 设置视频播放状态,控制画面,播放和暂停
     *
     * @param muted 0暂停 1播放
     */
    public void setVideoMuted(int muted) {
        // This path leaves videoMuted unchanged. setStreamMuted is the path that updates it.
        KKLiveEngine_Ex engine = this.engine;
        if (engine == null) return;
        if (muted == 0) {
            engine.mutedLocalStream(0, 1, true);
        } else if (muted == 1) {
            engine.mutedLocalStream(0, 1, false);
        }
    }

    // Control methods

    @Override
    public void toggleMute() {
        muteLocalStream(!localMuted);
    }

    /**
     * Mute local stream 静音和恢复
     *
     * @param muted
     */
    public void muteLocalStream(boolean muted) {
        // Outside an initialized, pushing engine, nothing changes. localMuted then keeps its
        // value, so repeated toggleMute calls ask for the same state again.
        if (engineInited && pushing) {
            engine.mutedLocalStream(0, 1, muted);
            localMuted = muted;
            if (localMuted) {
                listener.onMuted();
            } else {
                listener.onUnmuted();
            }
        }
    }

    /**
     * Mutes or unmutes a local stream.
     *
     * @param type       the media type, 0 video, 1 audio
     * @param muted      the stream type
     * @param localMuted whether the stream is muted
     */
    public void setStreamMuted(int type, int muted, boolean localMuted) {
        // Type 0 updates videoMuted and type 1 updates audioMuted. Any other type is still passed
        // to the engine without updating either flag.
        if (engine != null) {
            if (type == 0) {
                this.videoMuted = localMuted;
            } else if (type == 1) {
                this.audioMuted = localMuted;
            }
            engine.mutedLocalStream(type, muted, localMuted);
        }
    }

    /**
     * Mutes or unmutes a remote stream.
     *
     * @param uid        the uid
     * @param audioMuted whether the audio is muted
     * @param videoType  the video type
     * @param videoMuted whether the video is muted
     */
    public void setRemoteStreamMuted(int uid, boolean audioMuted, int videoType, boolean videoMuted) {
        if (engine != null) {
            int ret = engine.mutedRemoteStream(uid, audioMuted, videoType, videoMuted);
            DebugLog.verbose(TAG, "mutedRemoteStream muted ==> " + ret);
        }
    }

    @Override
    public int startAudioMixing(String mixingFilePath, boolean loopback, boolean replace, int cycle) {
        // Returns -1 when there is no engine, otherwise the engine's result.
        return engine == null ? -1 : engine.startAudioMixing(mixingFilePath, loopback, replace, cycle);
    }

    /**
     * Sets volume level.
     *
     * @param level the level
     */
    @Override
    public int adjustAudioMixingVolume(int level) {
        int ret = -1;
        if (engine != null) {
            ret = engine.setVolume(0,level);//固定值0
        }
        return ret;
    }


    @Override
    public int pauseAudioMixing() {
        // Pauses audio mixing and returns the engine's result, or -1 when there is no engine.
        return engine == null ? -1 : engine.pauseAudioMixing();
    }


    @Override
    public int resumeAudioMixing() {
        // Resumes audio mixing and returns the engine's result, or -1 when there is no engine.
        return engine == null ? -1 : engine.resumeAudioMixing();
    }

    @Override
    public int stopAudioMixing() {
        return engine == null ? -1 : engine.stopAudioMixing();
    }

    /**
     * Init 1.配置参数,创建引擎
     */
    public void init() {
        // The config must exist before initEngine, because the engine is only created from a
        // non-null config. Event subscription starts after the engine is set up.
        DebugLog.info(TAG, "init() **** ");
        initConfig();
        initEngine();
        // monitor event bus
        EventBus.register(this);
    }

    /**
     * 8.释放其他资源
     */
    @Override
    public void destroy() {
        DebugLog.info(TAG, "clear()  ****  ** ");
        // Unsubscribing first stops message events from reaching a half-released controller.
        // stopPush must run before releaseEngine, because it needs engineInited and the engine,
        // and it notifies the listener before the listener is cleared. releaseResources also runs
        // while the engine still exists.
        EventBus.unregister(this);
        stopPush();
        releaseResources();
        releaseEngine();
        if (workQueue != null) {
            workQueue.cancelAll();
            workQueue = null;
        }
    }

    /**
     * 6.停止推流
     */
    @Override
    public void stopPush() {
        DebugLog.info(TAG, "stopPush()  ****  ** ");
        // This is a no-op before init and after releaseEngine.
        if (!engineInited) {
            return;
        }

        engine.stopPush();
        joined = false;
        pushing = false;
        engine.getEngineEventHandler().removeEventHandler(this);
        ObjectUtils.ifNotEmpty(listener, l -> l.onStopped());
    }

    /**
     * 释放推流引擎自己的一些资源
     */
    protected abstract void releaseResources();

    /**
     * Create mConfig 2.创建推流引擎配置
     *
     * @return the KK push mConfig
     */
    protected abstract KKPushConfig createConfig();

    /**
     * Create mEngine. 3.创建推流引擎
     *
     * @return the KK live mEngine
     */
    protected abstract KKLiveEngine_Ex createEngine();

    /**
     * 5.创建混合纹理监听用于推流
     *
     * @return the mix texture listener
     */
    protected abstract KKImageRenderer.OnGetMixTextureListener createMixTextureListener();

    // listener methods

    @Override
    public void onError(int err) {
        DebugLog.info(TAG, "onError *** errcode = " + err);
        // Codes 1, 10, 20, 22 and 154 report a recoverable error with false, while 151 and 152
        // report it with true. Unlisted codes go to onError. Codes 1001 to 1003 are delivered
        // here, through the error path.
        if (listener != null) {
            switch (err) {
                case 1:
                case 10:
                case 20:
                case 22:
                    listener.onRecoverableError(false);
                    break;
                case 151:
                case 152:
                    listener.onRecoverableError(true);
                    break;
                case 154:
                    listener.onRecoverableError(false);
                    break;
                case 102:
                    listener.onNetworkError();
                    break;
                case 105:
                    listener.onServerError();
                    break;
                case 107:
                    listener.onPushError();
                    break;
                case 1001:
                    listener.onPushFailed2();
                    break;
                case 1002:
                    listener.onPushTimeout();
                    break;
                case 1003:
                    listener.onMixingStopped();
                    break;
                default:
                    listener.onError(err);
                    break;
            }
        }
        // The error is reported even when no listener is set.
        EventReporter.reportAgoraError(CommonSetting.getInstance().getCurrentUserId(), ownerMode, pushUrl, channelId, err);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        DebugLog.info(TAG, "onFirstRemoteVideoDecoded()  ****  ** uid = " + uid + " ** width = " + width + " ** height = " + height + " ** elapsed = " + elapsed);
        EventReporter.reportAgoraFirstFrame(CommonSetting.getInstance().getCurrentUserId(), ownerMode, channelId, uid, pushUrl);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        DebugLog.info(TAG, "onJoinChannelSuccess()  ****  ** uid = " + uid + " ** channel = " + channel);
        // joined is cleared only by stopPush.
        joined = true;
        if (listener != null) {
            listener.onJoinChannel(channel, uid);
        }
        EventReporter.reportAgoraJoinChannelSuccess(uid, ownerMode, pushUrl, channel);
    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        DebugLog.info(TAG, "onUserJoined()  ****  ** uid = " + uid + " ** elapsed = " + elapsed);
        if (listener != null) {
            listener.onUserJoined(uid);
        }
        EventReporter.reportAgoraUserJoined(CommonSetting.getInstance().getCurrentUserId(), ownerMode, channelId, uid, pushUrl);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        DebugLog.info(TAG, "onUserOffline()  ****  ** uid = " + uid + " ** reason = " + reason);
        if (listener != null) {
            listener.onUserOffline(uid, reason);
        }
        EventReporter.reportAgoraUserOffline(CommonSetting.getInstance().getCurrentUserId(), ownerMode, channelId, uid, pushUrl);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        DebugLog.info(TAG, "onUserMuteAudio i = " + uid + "  b = " + muted);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        if (listener != null) {
            listener.onAudioVolumeIndication(speakers, totalVolume);
        }
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {
        if (rtcStats != null) {
            // Integer division converts kilobits to kilobytes per second. For example, 1000 gives
            // 125 and 7 gives 0.
            int codeRate = rtcStats.txKBitRate / 8;
            if (pushUrl != null && listener != null) {
                listener.onCodeRate(codeRate);
            }
            String cpuHardware = CpuUtil.getCpuHardware();
            EventReporter.reportAgoraCodeRateInfo(CommonSetting.getInstance().getCurrentUserId(), ownerMode, pushUrl, channelId,
                    rtcStats.totalDuration,
                    rtcStats.txBytes,
                    rtcStats.rxBytes,
                    rtcStats.txKBitRate,
                    rtcStats.rxKBitRate,
                    rtcStats.txAudioKBitRate,
                    rtcStats.rxAudioKBitRate,
                    rtcStats.txVideoKBitRate,
                    rtcStats.rxVideoKBitRate,
                    rtcStats.lastmileDelay,
                    cpuHardware,
                    rtcStats.cpuTotalUsage,
                    rtcStats.cpuAppUsage);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // The stored ownerMode is reported only for the current user. Every other uid is reported
        // with false.
        boolean ownerMode = uid == CommonSetting.getInstance().getCurrentUserId() ? this.ownerMode : false;
        EventReporter.reportAgoraNetworkQuality(uid, ownerMode, channelId, txQuality, rxQuality);
    }

    @Override
    public void onStreamPublished(String url, int error) {

    }

    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errorCode) {

    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onWarning(int warn) {//只是日志
        DebugLog.info(TAG, "onWarning code = " + warn);
    }

    @Override
    public void onConnectionLost() {
        DebugLog.info(TAG, "===============  onConnectionLost  =================");
        if (listener != null) {
            listener.onConnectionLost();
        }
        EventReporter.reportAgoraConnectionLost(CommonSetting.getInstance().getCurrentUserId(), ownerMode, pushUrl, channelId);
    }

    @Override
    public void onConnectionInterrupted() {
        DebugLog.info(TAG, "===============  onConnectionInterrupted  =================");
        if (listener != null) {
            listener.onConnectionInterrupted();
        }
        EventReporter.reportAgoraConnectionInterrupted(CommonSetting.getInstance().getCurrentUserId(), ownerMode, pushUrl, channelId);
    }

    // listener methods

    @Override
    public void onPreviewMessage(int msgId, Object data, Object extra) {//只是日志
        DebugLog.info(TAG, "onPushMessage *** msg_id = " + msgId);
    }

    @Override
    public void onAudioMixingStateChanged(int state, int errorCode) {
        // Only states 710, 711 and 713 have dedicated callbacks. Every other state, together with
        // its error code, goes to onMixingVolume.
        switch (state) {
            case 710:
                ObjectUtils.ifNotEmpty(listener, com.galmeto.kkpush.base.PushListener::onMixingPlaying);
                break;
            case 711:
                ObjectUtils.ifNotEmpty(listener, com.galmeto.kkpush.base.PushListener::onMixingPaused);
                break;
            case 713:
                ObjectUtils.ifNotEmpty(listener, com.galmeto.kkpush.base.PushListener::onMixingResumed);
                break;
            default:
                ObjectUtils.ifNotEmpty(listener, l -> l.onMixingVolume(state, errorCode));
        }
    }

    // message methods

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.type) {
            case -65513:
                setRemoteStreamMuted(0, true, 0, true);
                DebugLog.verbose(TAG, "mutedRemoteStream true");
                break;
            case -65512:
                setRemoteStreamMuted(0, true, 0, false);
                DebugLog.verbose(TAG, "mutedRemoteStream false");
                break;
        }
    }

    /** Hands the engine parameters (JSON) to the engine once it exists. */
    public void setParameters(String params) {
        if (engine != null) {
            engine.setParameters(params);
        }
    }
}
