/*
 * Builds one AgoraEngine_Push and relays its events to the PushEventAdapter given at construction.
 * initialize builds a KKPushConfig once and creates the engine from it; startPush registers this
 * object for engine events and stopPush unregisters it; release stops pushing before destroying
 * the engine. Engine error codes are mapped to specific listener methods. config, engine and
 * audioEnabled are shared state, and each public action checks engine for null (the role switches
 * also check config), so calls made before initialize or after release do nothing.
 */
package com.galmeto.kkpush.engine;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.engine.agroa.AGEventHandler;
import com.galmeto.engine.agroa.AgoraEngine_Push;
import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKLiveEngine_Ex;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.live.BeautyFlag;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.DebugLog;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Wraps the AgoraEngine and forwards its events to a {@link PushEventAdapter}.
 */
public class AgoraEngineWrapper implements PushEngine, AGEventHandler{
    private static final String TAG = "AgoraEngineWrapper";
    /**
     * Fallback app ID that initialize uses when the caller passes an empty appid.
     */
    private static final String APPKEY = "YOUR_AGORA_APP_ID";

    protected KKPushConfig config;
    protected KKLiveEngine engine;
    protected Context context;
    protected PushEventAdapter listener;
    /**
     * The no-argument constructor binds it to the Looper of the thread that creates this wrapper.
     * release clears its queue, and RemoteRenderEngineWrapper posts render-view creation through
     * it.
     */
    protected Handler handler = new Handler();

    /**
     * Holds the last mute state requested here. muteAudio and unmuteAudio call the engine only
     * when this changes, and the role switches overwrite it directly.
     */
    protected boolean audioEnabled = true;

    public AgoraEngineWrapper(PushEventAdapter listener) {
        this.listener = listener;
    }

    /**
     * An empty channelKey aborts before any state is stored. Once configure has run, later calls
     * return at the config check. configure must come before initEngine, because initEngine hands
     * config to the engine.
     */
    public void initialize(Context context, String appid, String channelKey, String token, long uid) {
        if (TextUtils.isEmpty(channelKey)) return;

        String accessToken = APPKEY;
        if(!TextUtils.isEmpty(appid)) accessToken = appid;
        else DebugLog.warn(TAG,"appId is null, use default");

        if (config != null) return;

        this.context = context;

        configure(accessToken,channelKey,token, (int) uid);

        initEngine(context);
    }

    public boolean isAudioEnabled() {
        return this.audioEnabled;
    }

    public void unmuteAudio() {
        if (!audioEnabled && engine != null) {
            engine.mutedLocalStream(0, 1, false);
            audioEnabled = true;
        }
    }

    public void muteAudio() {
        if (audioEnabled && engine != null) {
            engine.mutedLocalStream(0,1,true);
            audioEnabled = false;
        }
    }

    /**
     * stopPush runs first, so this object is removed from the engine's handlers before
     * destroyEngine and uinit. engine is then nulled so later calls skip it. Clearing the handler
     * drops queued tasks such as a pending remote render.
     */
    public void release() {
        stopPush();
        DebugLog.info(TAG,"releaseEngine()  ****  ** ");
        if (engine != null) {
            engine.destroyEngine();
            engine.uinit();
            engine = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Changes the role on the shared config and reapplies the whole config to the engine. It then
     * makes the same mutedLocalStream call as startPush and marks audio as enabled.
     */
    public void switchToAnchor() {
        if (config == null || engine == null) return;
        DebugLog.info(TAG, "setAnchor");
        config.setClientRole(1);
        engine.configEngine(config);
        engine.mutedLocalStream(1, 0, true);
        audioEnabled = true;
    }

    /**
     * Restores role 2, the default that configure sets, and marks audio disabled, so a later
     * unmuteAudio will call the engine.
     */
    public void switchToAudience() {
        if (config == null || engine == null) return;
        DebugLog.info(TAG, "setAudience");
        config.setClientRole(2);
        engine.configEngine(config);
        audioEnabled = false;
    }

    /**
     * The handler is registered before engine.startPush, so events raised while the push starts
     * reach this wrapper. Without an engine the method only logs.
     */
    public void startPush() {
        DebugLog.info(TAG,"startPush");

        if(engine != null){
            engine.mutedLocalStream(1, 0, true);
            engine.getEngineEventHandler().addEventHandler(this);
            engine.startPush(null, false);
        }
    }

    /**
     * The handler is removed only after the stop, so events raised during engine.stopPush are
     * still relayed.
     */
    public void stopPush() {
        DebugLog.info(TAG,"stopPush");
        if(engine != null){
            engine.stopPush();
            engine.getEngineEventHandler().removeEventHandler(this);
        }
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        if (listener != null) {
            listener.onAudioVolumeIndication(speakers, totalVolume);
        }
    }

    /**
     * Maps engine codes onto the listener: for example, 105 goes to onNetworkError and 1003 to
     * releaseView, while an unlisted code such as 42 falls through to onError(42). The code is
     * logged even when no listener is set.
     */
    @Override
    public void onError(final int error) {
        DebugLog.info(TAG,"onError *** errcode = " + error);
        if(listener == null) return;
        switch (error) {
            case 102:
                listener.onServerError();
                break;
            case 105:
                listener.onNetworkError();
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
                listener.releaseView();
                break;
            default:
                listener.onError(error);
                break;
        }
    }

    @Override
    public void onWarning(int warn) {
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        DebugLog.info(TAG,"onJoinChannelSuccess()  ****  ** uid = " + uid + " ** channel = " + channel+" ** elapsed = "+elapsed);
        if (listener != null) {
            listener.onJoinChannel(channel, uid);
        }
    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        DebugLog.info(TAG,"onUserJoined()  ****  ** uid = " + uid+" ** elapsed = "+elapsed);
            if (listener != null) {
                listener.onUserJoined(uid);
            }
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        DebugLog.info(TAG,"onUserOffline()  ****  ** uid = " + uid+" ** reason = "+reason);

        if (listener != null) {
            listener.onUserOffline(uid,reason);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        DebugLog.info(TAG, "onFirstRemoteVideoDecoded()  ****  ** uid = " + uid + " ** width = " + width
                +" ** height = "+height + " ** elapsed = "+elapsed);

    }

    @Override
    public void onStreamPublished(String url, int error) {
    }

    @Override
    public void onAudioMixingStateChanged(int state, int errorCode) {

    }

    /**
     * Builds a fresh config. The channelKey argument becomes the channel name, the token becomes
     * the channel key, and the permission key is empty.
     */
    protected void configure(String appId, String channelKey, String token, int uid) {
        config = new KKPushConfig();
        config.setAppID(appId);
        config.setClientRole(2); // audience role by default
        config.setVideoProfile(30);
        config.setUid(uid);
        config.setChannelName(channelKey);
        config.setChannelKey(token);
        config.setPermissionKey("");
        config.setWapWidthAndHeight(true);
    }

    /**
     * Runs construction, init, configEngine and createEngine in that order, so configure must
     * already have built config. The beauty backend is read from CommonSetting once, at
     * construction.
     */
    protected void initEngine(Context context) {
        DebugLog.info(TAG, "initEngine");
        engine = new AgoraEngine_Push(null,context.getApplicationContext(),KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal(), CommonSetting.getInstance().useSenseMeBeauty() ? BeautyFlag.SENSEME_ENGINE : BeautyFlag
                .KK_ENGINE, true);
        engine.init(context, KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal());
        engine.configEngine(config);
        engine.createEngine();
    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onConnectionInterrupted() {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onRtmpStreamingStateChanged(String s, int i, int i1) {

    }

    @Override
    public void onNetworkQuality(int i, int i1, int i2) {

    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onLastmileQuality(int i) {

    }

    @Override
    public void onUserMuteAudio(int i, boolean b) {

    }

    @Override
    public void onUserMuteVideo(int i, boolean b) {

    }

    @Override
    public void onRemoteAudioStateChanged(int i, int i1, int i2, int i3) {

    }
}
