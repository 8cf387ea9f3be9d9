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
        // At API 19 and below no GL view is created. mRenderView is then null and
        // loadEngineLibrary returns early.
        this(context, userId, roomOwnerMode, Build.VERSION.SDK_INT > 19 ? new KkGLSurfaceView(context) : null, BitFlags.flagD, pushListener1);
    }

    public CameraPushEngine(Context context, long userId, boolean roomOwnerMode, KkGLSurfaceView view, int level, PushController pushListener1) {
        super(context, userId, roomOwnerMode, view, level, pushListener1);
    }

    @Override
    protected KKPushConfig createConfig() {
        if (null == mConfig) {
            mConfig = new KKPushConfig();
        }
        mConfig.setAppID(mAppId);
        mConfig.setClientRole(mRole);
        mConfig.setVideoProfile(-1);

        VideoResolution videoResolution = PushSettings.getInstance().getSecondaryPreset();
        // Width and height are crossed: a 720x1280 preset gives the Agora stream a width of 1280
        // and a height of 720.
        mConfig.setVideoWidth_Agora(videoResolution.getHeight());
        mConfig.setVideoHeight_Agora(videoResolution.getWidth());
        mConfig.setVideoBitRate_Agora(videoResolution.getBitrate());
        mConfig.setVideoFrameRate_Agora(videoResolution.getFrameRate());


        // The main stream is sized from the multi-video preset, also with width and height
        // crossed.
        videoResolution = initEngine();
        mConfig.setVideoHeight(videoResolution.getWidth());
        mConfig.setVideoWidth(videoResolution.getHeight());
        mConfig.setVideoBitRate(videoResolution.getBitrate());
        mConfig.setVideoFrameRate(videoResolution.getFrameRate());

        // The user id is narrowed to int, so ids above 2147483647 wrap; 2147483648 becomes
        // -2147483648.
        mConfig.setUid((int) mUserId);
        mConfig.setChannelName(mChannelId);
        mConfig.setChannelKey(mPendingInfo);
        mConfig.setPermissionKey("");
        mConfig.setWapWidthAndHeight(true);
        return mConfig;
    }

    @Override
    public int initConfig2() {
        // Always selects camera 1 and saves it, so onForeground always previews with camera 1.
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
    public void startPush2(final String url) {
        DebugLog.info(TAG7, "startPush()  ****   mIsEngineInited = " + mIsEngineInited + " *** mIsRoomOwnerMode = " + mIsRoomOwnerMode + " *** pushUrl = " + url + " *** channelId = " + mConfig.getChannelName());
        // Nothing happens before engine init. An owner needs a non-empty url, while other roles
        // push with a null url.
        if (!mIsEngineInited) return;
        if (mIsRoomOwnerMode) {
            if (TextUtils.isEmpty(url)) return;
        }

        if (shouldCreateEngine()) {
            mEngine.createEngine();
        }

        mEngine.getEngineEventHandler().addEventHandler(this);

        mEngine.setOnMessageListener(this, null, null, createMixTextureListener());
        mPushUrl = mIsRoomOwnerMode ? url : null;
        int retCode = mEngine.startPush(mIsRoomOwnerMode ? url : null, mIsRoomOwnerMode);
        DebugLog.info(TAG7, "startPush() 2  ****   ret = " + retCode);
        // Set whatever retCode the engine returned.
        mPushing = true;
    }

    private SurfaceView createRenderView2(long userId) {
        DebugLog.info(TAG7, "createRenderView()  mIsEngineInited = " + mIsEngineInited + " userId = " + userId);
        if (!mIsEngineInited) return null;
        SurfaceView videoView = null;
        // The local user reuses mRenderView and creates a view only when none exists. Each remote
        // user gets a new view on every call.
        if (userId == mUserId) {
            videoView = mRenderView;
            if (videoView == null) {
                videoView = mEngine.createRenderView(mContext);
                videoView.setKeepScreenOn(true);
                videoView.setZOrderOnTop(false);
                videoView.setZOrderMediaOverlay(false);
            }

            if (null != mPushListener) {
                mPushListener.setLocalView(userId, videoView);
            }
        } else {
            videoView = mEngine.createRenderView(mContext);
            if (null != mPushListener) {
                mPushListener.setRemoteView(userId, videoView);
            }
        }
        return videoView;
    }

    @Override
    protected void loadEngineLibrary() {
        if (mRenderView == null) return;
        mRenderView.setKeepScreenOn(true);
        mRenderView.setZOrderOnTop(false);
        mRenderView.setZOrderMediaOverlay(false);
    }

    @Override
    protected KKLiveEngine_Ex createEngine() {
        KKLiveEngine_Ex engine;
        // When this engine owns creation it renders into mRenderView and always uses SenseMe
        // beauty. Otherwise it has no view and beauty follows the common setting.
        if (shouldCreateEngine())
            engine = new KKLiveEngine_Ex(mRenderView, mContext.getApplicationContext(), KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal(), BeautyFlag.SENSEME_ENGINE, true);
        else
            engine = new KKLiveEngine_Ex(null, mContext.getApplicationContext(), KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal(),
                    CommonSetting.getInstance().useSenseMeBeauty() ? BeautyFlag.SENSEME_ENGINE : BeautyFlag.KK_ENGINE, true);
        return engine;
    }

    @Override
    public void stopPreview2() {
        DebugLog.info(TAG7, "stopPreview() ");
        if (mEngine == null || !isPreviewing()) return;
        turnOffLight();
        mEngine.stopPreview();
        mIsPreviewing = false;
    }

    @Override
    public void onResume() {
        DebugLog.info(TAG7, "changeRoleBroadcaster mConfig = " + mConfig + " mEngine = " + mEngine + " mRole = " + mRole);
        // Only changes anything when the role is not yet broadcaster; the engine is reconfigured
        // and preview restarts through onForeground.
        if (mConfig != null && mEngine != null && mRole != Constants.CLIENT_ROLE_BROADCASTER) {
            mRole = Constants.CLIENT_ROLE_BROADCASTER;
            mConfig.setClientRole(mRole);
            mEngine.configEngine(mConfig);
            onForeground();
        }
    }

    @Override
    public void onPrepare() {
        DebugLog.info(TAG7, "changeRoleAudience mConfig = " + mConfig + " mEngine = " + mEngine + " mRole = " + mRole);
        // Switching to audience also stops any running preview.
        if (mConfig != null && mEngine != null && mRole != Constants.CLIENT_ROLE_AUDIENCE) {
            mRole = Constants.CLIENT_ROLE_AUDIENCE;
            mConfig.setClientRole(mRole);
            mEngine.configEngine(mConfig);
            if (isPreviewing()) {
                stopPreview2();
            }
        }
    }

    @Override
    public void onIndex(final int cameraId) {
        DebugLog.info(TAG7, "startPreview() cameraId = " + cameraId);
        // A second start while previewing is ignored. Without its own engine, preview waits until
        // the room was entered.
        if (mIsPreviewing == true) return;
        if (!shouldCreateEngine() && !mIsSuccessfulEnterRoom) return;

        mCameraFacing = cameraId;
        SurfaceView surfaceV = createRenderView2(mUserId);
        DebugLog.info(TAG7, "startPreview()2  surfaceV = " + surfaceV);
        if (surfaceV == null) return;

        boolean success = mEngine.startPreview(mCameraFacing, surfaceV, Constants.RENDER_MODE_HIDDEN, false);
        // A failed start only tells the listener to release its view.
        if (!success) {
            if (null != mPushListener) {
                mPushListener.releaseView();
            }
        }
        mIsPreviewing = true;
        applySDKSetting();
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
    public void stopPush2() {
        DebugLog.info(TAG7, "stopPush() ");
        super.stopPush2();
    }

    @Override
    public void restartPreview() {
        // Moving to background: listeners see a mute, the engine is told, preview stops and the
        // broadcaster view is hidden.
        DebugLog.info(TAG7, "enterBackgroud mRole = " + mRole);
        if (mEngine != null && mIsEngineInited) {
            if (isPushing()) {
                if (null != mPushListener) {
                    mPushListener.onMuteChanged(true);
                }
                mEngine.enterBackGroud(true);
            }
            if (mRole == Constants.CLIENT_ROLE_BROADCASTER && mRenderView != null) {
                if (isPreviewing()) {
                    stopPreview2();
                }
                mRenderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackground() {
        // Re-applies the current mute state, then stops preview if running or starts it otherwise.
        if (mAudioMuted) {
            setAudioMuted(1);
        } else {
            setAudioMuted(0);
        }
        if (isPreviewing()) {
            stopPreview2();
        } else {
            onForeground();
        }
    }

    @Override
    public void switchCamera() {
        // Reverses restartPreview: shows the view and restarts preview first, then unmutes. Note
        // it tests mPushing where restartPreview uses isPushing().
        DebugLog.info(TAG7, "resumeFromBackgroud mRole = " + mRole);
        if (mEngine != null && mIsEngineInited) {
            if (mRole == Constants.CLIENT_ROLE_BROADCASTER && mRenderView != null) {
                mRenderView.setVisibility(View.VISIBLE);
                onForeground();
            }
            if (mPushing) {
                if (null != mPushListener) {
                    mPushListener.onMuteChanged(false);
                }
                mEngine.enterBackGroud(false);
            }
        }
    }

    @Override
    public void onForeground() {
        onIndex(initConfig2());
    }

    @Override
    public void onPause() {
        super.onPause();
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
        // No mix texture listener is supplied to the engine.
        return null;
    }
}
