/*
 * Drives camera streaming for a room through KKLiveEngine_Ex on the Agora engine, building on
 * PushPreviewEngine. createConfig fills the shared config from two resolution presets, startPush
 * registers this object as event handler and starts the stream, and startPreview binds a render
 * view to the camera. Role changes reconfigure the engine and start or stop the preview, while the
 * background methods mute the stream and hide the view. The fields engineInited, pushing,
 * isPreviewing and role, held by the base class, decide which of these steps run.
 */
package com.galmeto.kkpush.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.engine.kklivepush.KKLiveEngine_Ex;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.live.BeautyFlag;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.push.VideoResolution;

import io.agora.rtc.Constants;

/**
 * 摄像头直推
 */

public class CameraPushEngine extends PushPreviewEngine {
    private static final String TAG7 = CameraPushEngine.class.getSimpleName() + "zmk";

    public CameraPushEngine(Context context, long userId, boolean roomOwnerMode, PushController pushListener1) {
        // At API 19 and below no GL view is created. renderView is then null and
        // initRenderView returns early.
        this(context, userId, roomOwnerMode, Build.VERSION.SDK_INT > 19 ? new KkGLSurfaceView(context) : null, BitFlags.secondFlagTypeFour, pushListener1);
    }

    public CameraPushEngine(Context context, long userId, boolean roomOwnerMode, KkGLSurfaceView view, int level, PushController pushListener1) {
        super(context, userId, roomOwnerMode, view, level, pushListener1);
    }

    @Override
    protected KKPushConfig createConfig() {
        if (null == config) {
            config = new KKPushConfig();
        }
        config.setAppID(appId);
        config.setClientRole(role);
        config.setVideoProfile(-1);

        VideoResolution videoResolution = PushSettings.getInstance().getSecondaryPreset();
        config.setVideoWidth_Agora(videoResolution.getHeight());
        config.setVideoHeight_Agora(videoResolution.getWidth());
        config.setVideoBitRate_Agora(videoResolution.getBitrate());
        config.setVideoFrameRate_Agora(videoResolution.getFrameRate());


        // The main video size comes from initEngine's multi-video preset, while the Agora-specific
        // size above comes from the secondary preset.
        videoResolution = initEngine();
        config.setVideoHeight(videoResolution.getWidth());
        config.setVideoWidth(videoResolution.getHeight());
        config.setVideoBitRate(videoResolution.getBitrate());
        config.setVideoFrameRate(videoResolution.getFrameRate());

        // The long user id is narrowed to int for the engine.
        config.setUid((int) userId);
        config.setChannelName(channelId);
        config.setChannelKey(pendingInfo);
        config.setPermissionKey("");
        config.setWapWidthAndHeight(true);
        return config;
    }

    @Override
    public int resetCameraId() {
        // Always selects camera 1 and saves it, so startPreview always previews with camera 1.
        int ret = 1;
        PushSettings.getInstance().setSavedCameraId(ret);
        return ret;
    }

    @Override
    protected VideoResolution initEngine() {
        VideoResolution videoResolution = PushSettings.getInstance().getMultiVideoPreset();

        return videoResolution;
    }

    @Override
    public void startPush(final String url) {
        DebugLog.info(TAG7, "startPush()  ****   mIsEngineInited = " + engineInited + " *** mIsRoomOwnerMode = " + ownerMode + " *** pushUrl = " + url + " *** channelId = " + config.getChannelName());
        if (!engineInited) return;
        if (ownerMode) {
            if (TextUtils.isEmpty(url)) return;
        }

        if (shouldCreateEngine()) {
            engine.createEngine();
        }

        // Handlers are added before the push starts, so callbacks from the push reach this object.
        engine.getEngineEventHandler().addEventHandler(this);

        engine.setOnMessageListener(this, null, null, createMixTextureListener());
        pushUrl = ownerMode ? url : null;
        int retCode = engine.startPush(ownerMode ? url : null, ownerMode);
        DebugLog.info(TAG7, "startPush() 2  ****   ret = " + retCode);
        // Set whatever retCode the engine returned.
        pushing = true;
    }

    /**
     * Returns null when the engine is not initialised, which makes startPreview stop. Each view is
     * handed to pushListener as a local or remote view.
     */
    private SurfaceView createRenderView(long userId) {
        DebugLog.info(TAG7, "createRenderView()  mIsEngineInited = " + engineInited + " userId = " + userId);
        if (!engineInited) return null;
        SurfaceView videoView = null;
        // The local user reuses renderView and creates a view only when none exists. Each remote
        // user gets a new view on every call.
        if (userId == userId) {
            videoView = renderView;
            if (videoView == null) {
                videoView = engine.createRenderView(context);
                videoView.setKeepScreenOn(true);
                videoView.setZOrderOnTop(false);
                videoView.setZOrderMediaOverlay(false);
            }

            if (null != pushListener) {
                pushListener.setLocalView(userId, videoView);
            }
        } else {
            videoView = engine.createRenderView(context);
            if (null != pushListener) {
                pushListener.setRemoteView(userId, videoView);
            }
        }
        return videoView;
    }

    @Override
    protected void initRenderView() {
        if (renderView == null) return;
        renderView.setKeepScreenOn(true);
        renderView.setZOrderOnTop(false);
        renderView.setZOrderMediaOverlay(false);
    }

    @Override
    protected KKLiveEngine_Ex createEngine() {
        KKLiveEngine_Ex engine;
        // When this engine owns creation it renders into renderView and always uses SenseMe
        // beauty. Otherwise it has no view and beauty follows the common setting.
        if (shouldCreateEngine())
            engine = new KKLiveEngine_Ex(renderView, context.getApplicationContext(), KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal(), BeautyFlag.SENSEME_ENGINE, true);
        else
            engine = new KKLiveEngine_Ex(null, context.getApplicationContext(), KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal(),
                    CommonSetting.getInstance().useSenseMeBeauty() ? BeautyFlag.SENSEME_ENGINE : BeautyFlag.KK_ENGINE, true);
        return engine;
    }

    @Override
    public void stopPreview() {
        DebugLog.info(TAG7, "stopPreview() ");
        if (engine == null || !isPreviewing()) return;
        turnOffLight();
        engine.stopPreview();
        isPreviewing = false;
    }

    @Override
    public void changeRoleBroadcaster() {
        DebugLog.info(TAG7, "changeRoleBroadcaster mConfig = " + config + " mEngine = " + engine + " mRole = " + role);
        // Only changes anything when the role is not yet broadcaster; the engine is reconfigured
        // and preview restarts through startPreview.
        if (config != null && engine != null && role != Constants.CLIENT_ROLE_BROADCASTER) {
            role = Constants.CLIENT_ROLE_BROADCASTER;
            config.setClientRole(role);
            engine.configEngine(config);
            startPreview();
        }
    }

    @Override
    public void changeRoleAudience() {
        DebugLog.info(TAG7, "changeRoleAudience mConfig = " + config + " mEngine = " + engine + " mRole = " + role);
        // Going back to audience stops any running preview, the reverse of changeRoleBroadcaster.
        if (config != null && engine != null && role != Constants.CLIENT_ROLE_AUDIENCE) {
            role = Constants.CLIENT_ROLE_AUDIENCE;
            config.setClientRole(role);
            engine.configEngine(config);
            if (isPreviewing()) {
                stopPreview();
            }
        }
    }

    @Override
    public void startPreview(final int cameraId) {
        DebugLog.info(TAG7, "startPreview() cameraId = " + cameraId);
        // Repeated calls while a preview is running are ignored. When this class does not create
        // the engine itself, it must have joined the channel first.
        if (isPreviewing == true) return;
        if (!shouldCreateEngine() && !joined) return;

        this.cameraId = cameraId;
        SurfaceView surfaceV = createRenderView(userId);
        DebugLog.info(TAG7, "startPreview()2  surfaceV = " + surfaceV);
        if (surfaceV == null) return;

        boolean success = engine.startPreview(cameraId, surfaceV, Constants.RENDER_MODE_HIDDEN, false);
        // A failed start tells the listener to release its view and leaves preview off.
        if (!success) {
            if (null != pushListener) {
                pushListener.releaseView();
            }
            return;
        }
        isPreviewing = true;
        // Beauty settings are applied only after the preview has started.
        applyBeautySettings();
    }

    @Override
    public void onToggle(final boolean toggle) {
        if (toggle) {
            setStreamMuted(0, 1, false);
        } else {
            setStreamMuted(0, 1, true);
        }
    }

    @Override
    public void onLastmileQuality(int quality) {
    }

    @Override
    public void stopPush() {
        DebugLog.info(TAG7, "stopPush() ");
        super.stopPush();
    }

    @Override
    public void enterBackground() {
        DebugLog.info(TAG7, "enterBackgroud mRole = " + role);
        if (engine != null && engineInited) {
            if (isPushing()) {
                if (null != pushListener) {
                    pushListener.onMuteChanged(true);
                }
                engine.enterBackGroud(true);
            }
            if (role == Constants.CLIENT_ROLE_BROADCASTER && renderView != null) {
                if (isPreviewing()) {
                    stopPreview();
                }
                renderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void toggleCamera() {
        if (audioMuted) {
            setAudioMuted(1);
        } else {
            setAudioMuted(0);
        }
        if (isPreviewing()) {
            stopPreview();
        } else {
            startPreview();
        }
    }

    @Override
    public void resumeFromBackground() {
        // Reverses enterBackground: shows the view and restarts preview first, then unmutes. Note
        // it tests pushing where enterBackground uses isPushing().
        DebugLog.info(TAG7, "resumeFromBackgroud mRole = " + role);
        if (engine != null && engineInited) {
            if (role == Constants.CLIENT_ROLE_BROADCASTER && renderView != null) {
                renderView.setVisibility(View.VISIBLE);
                startPreview();
            }
            if (pushing) {
                if (null != pushListener) {
                    pushListener.onMuteChanged(false);
                }
                engine.enterBackGroud(false);
            }
        }
    }

    @Override
    public void startPreview() {
        startPreview(resetCameraId());
    }

    @Override
    public void switchCamera() {
        super.switchCamera();
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
    }

    @Override
    protected KKImageRenderer.OnGetMixTextureListener createMixTextureListener() {
        return null;
    }
}
