/*
 * Wraps one push engine and one PushUrlFetcher behind a single API. The constructor picks the
 * engine class from pushType, and init creates both objects once. Public methods forward to the
 * engine or the fetcher after a null check, so calls after release or with an unknown pushType do
 * nothing, and the audio mixing calls return -1. startPush only works once requestPushUrl has
 * produced a non-empty URL.
 */
package com.galmeto.kkpush.push;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkpush.base.PushPreviewEngine;
import com.galmeto.kkpush.base.TranscodingPushEngine;
import com.galmeto.kkpush.room.BaseKKPushRoom;

public class PushManager {
    private static final String TAG = "v";

    private Context context;
    private long userId;
    /**
     * Selects the engine class in createEngine; values 0 to 4 each map to a class, and any other
     * value leaves engine null.
     */
    private int pushType = 0;
    private PushController stateListener;
    private BasePusher engine;
    private KkGLSurfaceView surfaceView;
    private int renderMode = BitFlags.secondFlagTypeOne;
    private PushUrlFetcher urlFetcher;
    private BaseKKPushRoom.PushModeCallback roomCallback;

    public PushManager(Context context, long userId, int pushType, KkGLSurfaceView surfaceView,
                       int renderMode, PushController listener, BaseKKPushRoom.PushModeCallback callback) {
        this.context = context;
        this.userId = userId;
        this.pushType = pushType;
        this.stateListener = listener;
        this.renderMode = renderMode;
        this.surfaceView = surfaceView;
        this.roomCallback = callback;
        init();
    }

    /**
     * Leaves surfaceView and roomCallback null and renderMode at its default. Here pushType 0
     * yields no engine, and types 2 and 4 get a null view and a null room callback.
     */
    public PushManager(Context context, long userId, int pushType, PushController listener) {
        this.context = context;
        this.userId = userId;
        this.pushType = pushType;
        this.stateListener = listener;
        init();
    }

    private void init() {
        createEngine();
        createUrlFetcher();
    }

    private void createEngine() {

        // Without a context neither the engine nor the URL fetcher is created.
        if (context == null) return;
        switch (pushType) {
            case 1:
                engine = new DefaultPushEngine(context, stateListener);
                break;
            case 3:
                engine = new TranscodingPushEngine(context, userId, true, stateListener);
                break;
            case 2:
                engine = new PushPreviewEngine(context, userId, true, surfaceView, renderMode, stateListener);
                ((PushPreviewEngine) engine).setRoomListener(roomCallback);
                break;
            case 0:
                // pushType 0 needs a view; without one, engine stays null.
                if (surfaceView == null) return;
                engine = new CameraPushEngine(context, surfaceView, renderMode, stateListener);
                break;
            case 4:
                // Types 2 and 4 also receive the room callback; type 4 uses the CameraPushEngine
                // from the base package, not the one in this package.
                engine = new com.galmeto.kkpush.base.CameraPushEngine(context, userId, true, surfaceView, renderMode, stateListener);
                ((PushPreviewEngine) engine).setRoomListener(roomCallback);
                break;
        }
    }

    private void createUrlFetcher() {
        // Created at most once per manager.
        if (urlFetcher == null && context != null) {
            urlFetcher = new PushUrlFetcher(context, userId, stateListener);
        }
    }

    // --------------------Public API Begin--------------------

    /**
     * 摄像头聚焦
     */
    public void onTouchFocus(MotionEvent event) {
        if (engine != null) {
            engine.onTouchEvent(event);
        }
    }

    /**
     * 设置滤镜效果
     */
    public void setBeautyFilter(String path, int strength) {
        if (engine != null) {
            engine.setBeautyFilter(path, strength);
        }
    }

    public void setBeautyFaceStick(String path) {
        if (engine != null)
            engine.setBeautyFaceStick(path);
    }

    public void setFollowGiftStick(String path) {
        if (engine != null) {
            engine.setFollowGiftStick(path);
        }
    }

    public String getPushUrl() {
        // Null when no fetcher exists or no push URL has arrived yet.
        if (urlFetcher != null) {
            return urlFetcher.getPushUrl();
        }
        return null;
    }

    public void setMuted(boolean isMirror) {
        if (engine == null) return;
        // Passes isMirror unchanged to engine.onToggle.
        engine.onToggle(isMirror);
    }

    public int stopAudioMixing() {
        if (engine != null) {
            return engine.stopAudioMixing();
        }
        // -1 is also what the other audio mixing methods return when no engine exists.
        return -1;
    }

    /**
     * With CameraPushEngine, switchFlash toggles the capture light while previewing, on each call.
     */
    public void switchFlash() {
        if (engine != null) {
            engine.switchFlash();
        }
    }

    /**
     * With CameraPushEngine, switchMirror sets mirroring to the opposite of the stored setting; it
     * does nothing on camera 0.
     */
    public void switchMirror() {
        if (engine != null) {
            engine.switchMirror();
        }
    }

    /**
     * 摄像头转换
     */
    public void switchCamera() {
        // With CameraPushEngine, this switches to the other camera and reapplies stickers and
        // beauty.
        if (engine != null) {
            engine.switchCamera();
        }
    }

    public void setUserRegion(int gapMinutes, float rotation, float width, float ratio, float height) {
        if (engine != null) {
            // The arguments reach setRenderRegion in the same order.
            engine.setRenderRegion(gapMinutes, rotation, width, ratio, height);
        }
    }

    public int startAudioMixing(String path, boolean playback, boolean replace, int loop) {
        if (engine == null) return -1;
        return engine.startAudioMixing(path, playback, replace, loop);
    }

    public void startPreview() {
        DebugLog.info(TAG, "PushManager startPreview");
        if (engine != null) {
            engine.startPreview();
        }
    }

    public void startPreview(int cameraId) {
        if (engine != null) {
            // With CameraPushEngine a negative id is reported as a failure instead of opening a
            // camera.
            engine.startPreview(cameraId);
        }
    }

    public void onPause() {
        if (engine != null) {
            // With CameraPushEngine this stops preview and hides the surface, and while pushing it
            // also moves the engine to background.
            engine.enterBackground();
        }
    }

    public void onStartPushRejected() {
        if (stateListener != null) {
            // Only notifies the listener; the engine is not touched.
            stateListener.onPrepared();
        }
    }

    public void toggleCamera() {
        if (engine == null) return;
        engine.toggleCamera();
    }

    public boolean isConfigInited() {
        if (engine != null) {
            return engine.isConfigInited();
        }
        return false;
    }

    public boolean isPushing() {
        if (engine != null) {
            return engine.isPushing();
        }
        return false;
    }

    public boolean isRequestingSocketUrl() {
        // True from requestSocketUrl until its reply arrives.
        return urlFetcher != null ? urlFetcher.isRequesting() : false;
    }

    public void startPush() {
        // Does nothing until a non-empty URL has been fetched; refresh via switchRender clears it
        // again.
        if (urlFetcher != null && !TextUtils.isEmpty(urlFetcher.getPushUrl())) {
            if (engine != null) {
                // The URL is read again from the fetcher rather than kept here.
                engine.startPush(urlFetcher.getPushUrl());
            }
        }
    }

    /**
     * With CameraPushEngine this is the counterpart of onPause(): it shows the surface, restarts
     * preview on the saved camera and brings a running push back to foreground.
     */
    public void onResume() {
        if (engine != null) {
            engine.resumeFromBackground();
        }
    }

    public void setRoomId(long userId) {
        // Both this copy and the fetcher's id are updated; requests already submitted keep the old
        // id.
        this.userId = userId;
        if (urlFetcher != null) {
            urlFetcher.setUserId(userId);
        }
    }

    public void requestSocketUrl() {
        if (urlFetcher != null) {
            urlFetcher.requestSocketUrl();
        }
    }

    public void requestPushUrl() {
        if (urlFetcher != null) {
            urlFetcher.requestPushUrl();
        }
    }

    public void switchMic() {
        if (engine != null) {
            engine.toggleMute();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (engine != null) {
            // The engine is destroyed before the fetcher is released.
            engine.destroy();
            engine = null;
        }
        if (urlFetcher != null) {
            urlFetcher.release();
            urlFetcher = null;
        }
        // From here on onStartPushRejected() and stopPush() skip their notifications.
        stateListener = null;
    }

    public void stopPush() {
        // The listener hears of the stop before the engine is told.
        if (stateListener != null) {
            stateListener.onStatusChanged();
        }
        if (engine != null) {
            engine.stopPush();
        }
    }

    public void setBeautyPara(int value, int type) {
        if (engine != null) {
            engine.setBeautyPara(value, type);
        }
    }

    public void setRoomType(int facing) {
        if (engine != null) {
            // With CameraPushEngine the value only takes effect at the next startPreview.
            engine.setOrientation(facing);
        }
    }

    public int adjustAudioMixingVolume(int level) {
        if (engine == null) return -1;
        return engine.adjustAudioMixingVolume(level);
    }

    public int pauseAudioMixing() {
        if (engine == null) return -1;
        return engine.pauseAudioMixing();
    }

    public int resumeAudioMixing() {
        if (engine == null) return -1;
        return engine.resumeAudioMixing();
    }

    public void setAgoraConfig(String url, String info) {
        if (engine != null) {
            engine.setAppIdAndChannelId(url, info);
        }
    }

    public void switchRender(boolean refresh) {
        if (urlFetcher != null) {
            // With refresh true a new socket URL is also requested; in both cases the current push
            // URL is cleared first.
            urlFetcher.refresh(refresh);
        }
    }

    // --------------------Public API End--------------------
}
