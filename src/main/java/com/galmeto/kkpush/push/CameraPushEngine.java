/*
 * Drives a camera-based live push on top of PushEngine. It binds a KkGLSurfaceView, opens the
 * camera preview through the base engine, and layers light, mirror, beauty, filter and sticker
 * settings on top of it. Beauty values, the mirror flag and the camera id are kept in
 * PushSettings. Preview gates most actions: pushing, flashing, touch focus and the beauty replay
 * only run while isPreviewing is true, so startPreview must succeed before startPush.
 * enterBackground and resumeFromBackground form a pair that stops and reopens preview and pauses
 * the bitrate monitor while a push runs, and onPushMessage starts, stops and feeds that monitor
 * from engine events.
 */
package com.galmeto.kkpush.push;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.live.CameraCapture;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StModelManager;
import com.galmeto.kkpush.PushSettings;

public class CameraPushEngine extends PushEngine {
    private static final String TAG = "x";

    private KkGLSurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * Passed through BitFlags.isValueFlag to choose the landscape argument of engine.startPreview;
     * setOrientation replaces it, and a new value only takes effect at the next startPreview.
     */
    private int renderMode = BitFlags.secondFlagTypeOne;
    /**
     * True only between surfaceCreated and surfaceDestroyed for the holder currently stored;
     * onTouchEvent needs it before it focuses.
     */
    private boolean surfaceReady = false;
    private ExtendedPushListener listener2;
    /**
     * Facing value of the open camera, or the negative value from a rejected request; applyStick
     * compares it with CAMERA_FACING_FRONT, and setFlip and switchMirror skip 0, the value of
     * CAMERA_FACING_BACK.
     */
    private int cameraId = -1;
    private boolean isPreviewing = false;
    /**
     * Records the capture light as last set successfully; setLightOn compares against it to skip
     * repeated calls.
     */
    private boolean lightOn = false;
    private BitrateMonitor pushTask;
    /**
     * faceStickPath is the chosen sticker and followStickPath a temporary gift sticker that takes
     * priority over it until stickHandler reverts it.
     */
    private String faceStickPath = null;
    private String followStickPath = null;
    private String filterPath = null;

    /**
     * Bound to the looper of the thread that constructs the engine; message 1 is the delayed end
     * of a gift sticker, posted by setFollowGiftStick.
     */
    private Handler stickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    applyFollowStick();
                    break;
            }
        }
    };

    public CameraPushEngine(Context context, KkGLSurfaceView surfaceView, int mode, ExtendedPushListener listener) {
        super(context, listener);
        this.listener2 = listener;
        this.surfaceView = surfaceView;
        this.renderMode = mode;
        // beautyCallback already holds its lambda here, although it is declared below the
        // constructor, because field initializers run before the constructor body.
        pushTask = new BitrateMonitor(beautyCallback);
        initEngine();
    }

    /**
     * Run by BitrateMonitor when it reports low speed; it forwards to the base listener's
     * onResumed when that listener is set.
     */
    private BitrateMonitor.LowSpeedListener beautyCallback = () -> {
        ObjectUtils.ifNotEmpty(listener, l -> l.onResumed());
    };

    /**
     * Only updates surfaceReady; events from any holder other than the one stored by initEngine
     * are ignored.
     */
    private SurfaceHolder.Callback surfaceCallback =
            new SurfaceHolder.Callback() {

                @Override
                public void surfaceChanged(SurfaceHolder holder,
                                           int format, int width, int height) {
                    DebugLog.info(TAG,
                            "PushVideoLive  surfaceChanged  width : "
                                    + width + " height : " + height);
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    DebugLog.info(TAG, "PushVideoLive  surfaceCreated");
                    if (holder == surfaceHolder) {
                        surfaceReady = true;
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (holder == surfaceHolder) {
                        surfaceReady = false;
                    }
                }
            };

    /**
     * 保存并返回前置摄像头
     */
    public int loadNativeLibrary() {
        // Always picks the front camera and saves it, so resumeFromBackground reopens the front
        // camera until switchCamera saves another id.
        PushSettings.getInstance().setSavedCameraId(
                Camera.CameraInfo.CAMERA_FACING_FRONT);
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        DebugLog.info(TAG, "stopPreview *** mEngine = " + engine + " ** mIsOnPreviewing = " + isPreviewing);
        // Returns without an engine or a running preview, so a second call makes no second engine
        // call.
        if (engine == null || !isPreviewing) return;
        synchronized (lock) {
            // The light is turned off before isPreviewing is cleared, because turnOffLight returns
            // early once no preview is running.
            turnOffLight();
            engine.stopPreview();
            isPreviewing = false;
        }
    }

    @Override
    public String getModelPath() {
        return StModelManager.getInstance().getFaceVideoModelPath();
    }

    @Override
    protected void onEngineStop() {
        // Preview is stopped first, turning off the light. Then pending sticker reverts are
        // dropped, the view, surface callback and listener2 are detached, and the bitrate monitor
        // is released.
        stopPreview();

        stickHandler.removeCallbacksAndMessages(null);
        surfaceView = null;
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        listener2 = null;

        ObjectUtils.ifNotEmpty(pushTask, task -> task.release());
    }

    @Override
    public void startPreview(int facing) {
        DebugLog.info(TAG, "startPreview *** cameraId = " + facing + " ** mIsOnPreviewing = " + isPreviewing);
        // A call while already previewing is ignored and leaves the camera id unchanged.
        if (isPreviewing) return;
        cameraId = facing;
        // A negative id is stored and reported through listener2.onBeautyLevel without touching
        // the engine.
        if (cameraId < 0) {
            if (listener2 != null) {
                listener2.onBeautyLevel(cameraId);
            }
            return;
        }
        synchronized (lock) {
            // A false return and any exception are both reported through listener2.onBeautyLevel,
            // and both leave isPreviewing false.
            try {
                DebugLog.info(TAG, "startPreview *** 2  isScreenLand() " + isScreenLandscape());
                if (!engine.startPreview(cameraId, surfaceView, 1, isScreenLandscape())) {
                    if (listener2 != null) {
                        listener2.onBeautyLevel(cameraId);
                    }
                    return;
                }
            } catch (Exception e) {
                if (listener2 != null) {
                    listener2.onBeautyLevel(cameraId);
                }
                return;
            }
            // lightOn is reset to false before setLightOn(false) runs, so setLightOn returns at
            // its no-change check and the light is simply recorded as off for this preview.
            isPreviewing = true;
            lightOn = false;

            setLightOn(lightOn);
            // Beauty is replayed only after isPreviewing is set, because applyBeautyFromPrefs
            // returns while it is false.
            applyBeautyFromPrefs();
        }
    }

    private boolean isScreenLandscape() {
        return BitFlags.isValueFlag(renderMode);
    }

    private void applyBeautyFromPrefs() {
        // Replays every saved beauty value by its type code; values outside 0..100 are skipped by
        // setBeautyPara.
        if (!isPreviewing) return;
        setBeautyPara(PushSettings.getInstance().getRedenStrength(), 1);
        setBeautyPara(PushSettings.getInstance().getSmoothStrength(), 3);
        setBeautyPara(PushSettings.getInstance().getWhitenStrength(), 4);
        setBeautyPara(PushSettings.getInstance().getConstractStrength(), 8);
        setBeautyPara(PushSettings.getInstance().getSaturationStrength(), 9);
        setBeautyPara(PushSettings.getInstance().getEnlargeEyeRatio(), 5); //大眼
        setBeautyPara(PushSettings.getInstance().getShrinkFaceRatio(), 6); //瘦脸
        setBeautyPara(PushSettings.getInstance().getShrinkJawRatio(), 7); //瘦下颚
        setBeautyPara(PushSettings.getInstance().getNarrowFaceStrength(), 11);
    }

    private void turnOffLight() {
        if (!isPreviewing) return;
        setLightOn(false);
    }

    @Override
    public void enterBackground() {
        // Without an engine nothing happens. Preview is always stopped. The mute notice, the
        // engine background mode and the monitor stop only happen while pushing, and the surface
        // is hidden last.
        if (engine == null) return;
        stopPreview();
        if (pushing) {
            if (listener2 != null) {
                listener2.onMuteChanged(true);
            }
            engine.enterBackGroud(true);
            ObjectUtils.ifNotEmpty(pushTask, task -> task.stopMonitor());
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resumeFromBackground() {
        // initEngine runs first, re-registering the surface callback and calling createEngine, and
        // only then is the engine checked.
        initEngine();
        if (surfaceView != null) {
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
        }
        if (engine == null) return;
        // Reopens the camera saved by loadNativeLibrary or switchCamera.
        startPreview(PushSettings.getInstance().getSavedCameraId());
        // Mirrors enterBackground while pushing: unmute notice, engine foreground mode and monitor
        // restart.
        if (pushing) {
            if (listener2 != null) {
                listener2.onMuteChanged(false);
            }
            engine.enterBackGroud(false);
            ObjectUtils.ifNotEmpty(pushTask, task -> task.startMonitor());
        }
    }

    /**
     * 修改设备方向
     */
    @Override
    public void setOrientation(int facing) {
        // Only stored here; an open preview keeps its orientation until the next startPreview.
        renderMode = facing;
    }

    @Override
    public void startPreview() {
        // Starts on the front camera, which loadNativeLibrary also saves.
        startPreview(loadNativeLibrary());
    }

    @Override
    public void switchCamera() {
        // Ignored unless previewing. engine.switchCamera returns the new id, and it is stored
        // before stickers are reapplied because applyStick shows a sticker only on the front
        // camera. On the back camera the sticker is cleared, and a gift sticker wins over the face
        // sticker.
        if (isPreviewing && engine != null) {
            cameraId = engine.switchCamera();
            if (followStickPath != null) {
                applyStick(followStickPath);
            } else {
                if (faceStickPath != null) {
                    applyStick(faceStickPath);
                }
            }
            // Saved so resumeFromBackground() reopens the same camera.
            PushSettings.getInstance().setSavedCameraId(
                    cameraId);
            applyBeautyFromPrefs();
            if (listener2 != null) {
                // The front camera notifies onCameraSwitch; any other id notifies onToggleFlash.
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    listener2.onCameraSwitch();
                } else {
                    listener2.onToggleFlash();
                }
            }

        }
    }

    private void setLightOn(boolean on) {
        // No change means no call and no notification.
        if (engine == null || on == lightOn) return;
        // lightOn changes only after the capture call succeeds. A null capture returns silently,
        // while an exception leaves lightOn unchanged and calls onRetry. Success notifies
        // onResumeCapture for on and onRetry for off.
        try {
            CameraCapture mCapture = engine.getCamCapture();
            if (mCapture == null) return;
            if (on) {
                mCapture.turnLightOn();
            } else {
                mCapture.turnLightOff();
            }
            lightOn = on;
            if (listener2 != null) {
                if (on) {
                    listener2.onResumeCapture();
                } else {
                    listener2.onRetry();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener2 != null) {
                listener2.onRetry();
            }
        }
    }

    private void setFlip(boolean isFliped, boolean needNotify) {
        DebugLog.info(TAG, " *** isFliped = " + isFliped + " **  needNotify = " + needNotify);

        if (engine == null) return;
        // On camera 0 neither the engine flip nor the stored setting changes.
        if (cameraId == 0) return;
        engine.setFlipHorizontal(isFliped);
        // The stored flag follows the requested state; with needNotify set, onInit reports flipped
        // and onShutdown reports unflipped.
        if (isFliped) {
            PushSettings.getInstance().setFlipped(true);
            if (needNotify) {
                listener2.onInit();
            }
        } else {
            PushSettings.getInstance().setFlipped(false);
            if (needNotify) {
                listener2.onShutdown();
            }
        }
    }

    @Override
    public void switchMirror() {
        if (this.cameraId == 0) {
            return;
        }
        // Toggles against the stored PushSettings flag, not the engine, so that flag decides the
        // next state.
        setFlip(!PushSettings.getInstance().isFlipped(), true);
    }

    @Override
    protected KkGLSurfaceView createPreviewView() {
        return surfaceView;
    }

    @Override
    protected KKImageRenderer.OnGetMixTextureListener createMixListener() {
        return null;
    }

    @Override
    protected void initEngine() {
        // Needs a non-null surfaceView. The holder is stored so the surface callback can match it,
        // and the callback is added before createEngine runs.
        surfaceView.setKeepScreenOn(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        surfaceView.setZOrderOnTop(false);
        createEngine();
    }

    @Override
    public void onPushMessage(int eventType, Object iarg1, Object iarg2) {
        // The base class handles every event before the monitor is updated.
        super.onPushMessage(eventType, iarg1, iarg2);
        switch (eventType) {
            // One event code starts the bitrate monitor and two others stop it. A fourth code
            // carries an Integer speed in iarg1, which is passed to the monitor. Other codes are
            // left to the base class.
            case 268435456:
                ObjectUtils.ifNotEmpty(pushTask, task -> task.startMonitor());
                break;
            case 268435462:
            case 268435463:
                ObjectUtils.ifNotEmpty(pushTask, task -> task.stopMonitor());
                break;
            case 268435468:
                int speed = (Integer) iarg1;
                ObjectUtils.ifNotEmpty(pushTask, task -> task.onPushSpeed(speed));
                break;
        }
    }

    @Override
    protected void startPushInternal() {
        DebugLog.info(TAG, "onStartPush  ** mIsOnPreviewing = " + isPreviewing);
        // A push needs a running preview; without one the call is dropped silently.
        if (!isPreviewing) return;
        super.startPushInternal();
    }

    @Override
    public void switchFlash() {
        if (!isPreviewing) return;
        setLightOn(!lightOn);
    }

    @Override
    protected void stopPushInternal() {
        // Both sticker paths are cleared before the base class stops the push.
        clearStick();
        super.stopPushInternal();
    }

    @Override
    protected KKPushConfig createPushConfig() {
        // A config already held in the pushConfig field is returned as it is.
        if (pushConfig != null) return pushConfig;
        KKPushConfig pushConfig = new KKPushConfig();
        VideoResolution resolutionPreset = PushSettings.getInstance().getResolutionPreset();

        pushConfig.setAudioBitRate(40000);
        pushConfig.setEncodeType(2);

        pushConfig.setVideoBitRate(resolutionPreset.getBitrate());
        pushConfig.setCrf(26);
        pushConfig
                .setVideoFormat(17);
        pushConfig.setVideoFrameRate(
                resolutionPreset.getFrameRate());
        // The preset's width becomes the video height, and the width is derived at 9:16 with
        // integer division; for example 1280 gives 720, and 1000 gives 9000 / 16 = 562.
        int videoHeight = resolutionPreset.getWidth();
        int videoWidth = videoHeight * 9 / 16;
        pushConfig.setVideoHeight(videoHeight);
        pushConfig.setVideoWidth(videoWidth);
        pushConfig.setProfile(3);
        pushConfig.setDynamicRate(false);

        // Log flag 2 is set only when StatisticsSwitch.isPreview is on.
        if (StatisticsSwitch.isPreview) {
            pushConfig.setLogFlag(2);
        }

        DebugLog.verbose(TAG, "711=========  pushEngine.createEngineConfig");
        return pushConfig;
    }

    /**
     * 设置美颜参数
     */
    @Override
    public void setBeautyPara(int value, int type) {
        DebugLog.info(TAG, "setBeautyPara lv = " + value + " flag = " + type);
        // Skipped on API level 19 and below, when there is no engine, or when the value falls
        // outside 0..100 inclusive.
        if (Build.VERSION.SDK_INT <= 19 || engine == null) return;
        if (value < 0 || value > 100) return;
        // The engine gets the value first, and it is saved only when it differs from the stored
        // one, so the replay in applyBeautyFromPrefs writes nothing. Types without a case, such as
        // 2 or 10, reach the engine but are not saved.
        engine.setBeautyPara(value, type);
        switch (type) {
            case 1:
                if (PushSettings.getInstance().getRedenStrength() != value) {
                    PushSettings.getInstance().setRedenStrength(value);
                }
                break;
            case 3:
                if (PushSettings.getInstance().getSmoothStrength() != value) {
                    PushSettings.getInstance().setSmoothStrength(value);
                }
                break;
            case 4:
                if (PushSettings.getInstance().getWhitenStrength() != value) {
                    PushSettings.getInstance().setWhitenStrength(value);
                }
                break;
            case 5:
                if (PushSettings.getInstance().getEnlargeEyeRatio() != value) {
                    PushSettings.getInstance().setEnlargeEyeRatio(value);
                }

                break;
            case 6:
                if (PushSettings.getInstance().getShrinkFaceRatio() != value) {
                    PushSettings.getInstance().setShrinkFaceRatio(value);
                }
                break;
            case 7:
                if (PushSettings.getInstance().getShrinkJawRatio() != value) {
                    PushSettings.getInstance().setShrinkJawRatio(value);
                }
                break;
            case 8:
                if (PushSettings.getInstance().getConstractStrength() != value) {
                    PushSettings.getInstance().setConstractStrength(value);
                }
                break;
            case 9:
                if (PushSettings.getInstance().getSaturationStrength() != value) {
                    PushSettings.getInstance().setSaturationStrength(value);
                }
                break;
            case 11:
                if (PushSettings.getInstance().getNarrowFaceStrength() != value) {
                    PushSettings.getInstance().setNarrowFaceStrength(value);
                }
                break;
        }
    }

    /**
     * 设置贴纸
     */
    @Override
    public void setBeautyFaceStick(String path) {
        DebugLog.info(TAG, "setBeautyFaceStick **** path = " + path);
        if (Build.VERSION.SDK_INT <= 19) return;
        // The path is always remembered, but while a gift sticker is active it is applied only
        // when the gift expires.
        faceStickPath = path;
        if (followStickPath != null) {
            return;
        }
        applyStick(faceStickPath);
    }

    /**
     * 设置礼物贴纸，10 秒后恢复
     */
    @Override
    public void setFollowGiftStick(String path) {
        DebugLog.info(TAG, "setFollowGiftStick **** path = " + path);
        if (Build.VERSION.SDK_INT <= 19) return;
        // Any pending revert is cancelled, so each gift restarts the 10000 ms window; a gift at 0
        // s followed by one at 6 s reverts at 16 s.
        stickHandler.removeMessages(1);
        followStickPath = path;
        applyStick(path);
        stickHandler.sendEmptyMessageDelayed(1, 10000);
    }

    private void applyFollowStick() {
        DebugLog.info(TAG, "finishGiftStick **** mFaceStickPath = " + faceStickPath);
        if (Build.VERSION.SDK_INT <= 19) return;
        // Clearing followStickPath lets setBeautyFaceStick apply directly again; the face sticker,
        // or null when there is none, is applied in its place.
        followStickPath = null;
        if (faceStickPath != null) {
            applyStick(faceStickPath);
        } else {
            applyStick(null);
        }
    }

    /**
     * Synchronized on this object, not on the lock used by the preview methods.
     */
    private synchronized void applyStick(String path) {
        if (Build.VERSION.SDK_INT <= 19) return;
        if (engine == null) return;
        try {
            // A sticker is shown only on the front camera, with a non-empty path naming an
            // existing file; otherwise an empty path is passed. Exceptions are printed and
            // swallowed.
            if (cameraId != Camera.CameraInfo.CAMERA_FACING_FRONT || TextUtils.isEmpty(path) || !AppUtils.fileExists(path)) {
                engine.setStickPicNew("");
            } else {
                DebugLog.info(TAG, "setStick **** path = " + path);
                engine.setStickPicNew(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearStick() {
        if (Build.VERSION.SDK_INT <= 19 || engine == null) return;
        // Both remembered paths are dropped, so a later camera switch or gift expiry does not
        // restore the old sticker.
        followStickPath = null;
        faceStickPath = null;
        try {
            engine.setStickPicNew("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置滤镜
     */
    @Override
    public void setBeautyFilter(String path, int type) {
        DebugLog.info(TAG, "setBeautyFilter filterPath = " + path + " strenth = " + type);
        // type is passed as the strength and must be 0..100; a null or empty path is passed on as
        // an empty string.
        if (Build.VERSION.SDK_INT <= 19 || engine == null || type < 0 || type > 100)
            return;
        if (TextUtils.isEmpty(path)) {
            filterPath = "";
        } else {
            filterPath = path;
        }
        engine.setFilterPara(filterPath, type);
    }

    @Override
    public void destroy() {
        // The stored mirror flag is set to true before the base class tears down, and pending gift
        // reverts are dropped afterwards.
        PushSettings.getInstance().setFlipped(true);
        super.destroy();
        stickHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void startPush(String pushUrl) {
        DebugLog.info(TAG, "startPush ---- pushUrl = " + pushUrl + " ** mIsOnPreviewing = " + isPreviewing);
        // Checked here as well as in startPushInternal, so a URL sent before preview starts is
        // ignored.
        if (!isPreviewing) return;
        super.startPush(pushUrl);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Focusing needs an event, an engine, a view, a created surface and a running preview.
        if (event == null || engine == null || surfaceView == null || !surfaceReady || !isPreviewing) {
            return;
        }
        engine.focusOnTouch(event);
    }
}
