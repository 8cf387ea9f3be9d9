/*
 * Connects the one-to-one room to a PushPreviewEngine and to the One2OneVideoLayout that shows the
 * local and remote surfaces. Most methods pass through to one of them behind a null check, since
 * release() sets both to null, and several engine calls first check the preview or push state so
 * that repeated calls do nothing. A screen wake lock is held from startPreview until stopPreview.
 * Methods map onto engine calls exactly as written; for example, setVideoQuality sets the engine's
 * audio-mute value, and isChannelReady returns its audio-muted flag.
 */
package com.galmeto.meshow.room.one.room;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkpush.base.PushController;
import com.galmeto.kkpush.base.PushPreviewEngine;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

public class One2OneVideoController {

    private static final String TAG = "h";

    private Context context;

    /**
     * Set by a startPreview that begins a preview and cleared by stopPreview.
     */
    private PowerManager.WakeLock wakeLock;

    private One2OneVideoLayout videoLayout;

    private KkGLSurfaceView glSurfaceView;

    private PushPreviewEngine pushEngine;

    /**
     * isHost sets both the layout's actor mode and the engine's role. The GL surface view exists
     * only above API 19; on older devices null is passed to the engine.
     */
    public One2OneVideoController(Context context, View root, boolean isHost, PushController pushController) {
        this.context = context;
        videoLayout = (One2OneVideoLayout) root.findViewById(R.id.one_2_one_video_layout);
        videoLayout.setIsActor(isHost);
        if (Build.VERSION.SDK_INT > 19){
            glSurfaceView = new KkGLSurfaceView(this.context);
        }
        pushEngine = new PushPreviewEngine(this.context, AppSettings.getInstance().getCurrentUserId(), isHost, glSurfaceView, BitFlags.secondFlagTypeOne, pushController);
    }

    public boolean isPreviewing() {
        return pushEngine != null && pushEngine.isPreviewing();
    }

    public void setLoadingView(String text) {
        if (videoLayout == null) {
            return;
        }

        videoLayout.setLoadingView(text);
    }

    public boolean isPushing() {
        return pushEngine != null && pushEngine.isPushing();
    }

    public void hideVideoLoading() {
        if (videoLayout == null) {
            return;
        }

        videoLayout.releaseSurfaces();
    }

    public void hideBigCover() {
        if (videoLayout == null) {
            return;
        }

        videoLayout.removeBigSurface();
    }

    /**
     * The wake lock is released whether or not a preview is still running.
     */
    public void stopPreview() {
        DebugLog.info(TAG, "stopPreview ******* ");

        if (pushEngine != null) {
            if (pushEngine.isPreviewing()) {
                pushEngine.stopPreview();
            }
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Stops pushing only while pushing, so a second call does nothing.
     */
    public void pauseChannel() {
        if (pushEngine != null) {
            if (pushEngine.isPushing()) {
                pushEngine.stopPush();
            }
        }
    }

    /**
     * Has no effect unless a preview is running.
     */
    public void switchCamera() {
        DebugLog.info(TAG, "switchCamera ******* ");
        if (pushEngine != null) {
            if (pushEngine.isPreviewing()) {
                pushEngine.switchCamera();
            }
        }
    }

    /**
     * Asks the engine to change to the broadcaster role; the bottom bar's mic button calls this.
     */
    public void resumeEngine() {
        if (pushEngine != null) {
            pushEngine.changeRoleBroadcaster();
        }
    }

    /**
     * Passes quality straight to the engine's audio-mute setter; the guest controller uses 0 and
     * 1.
     */
    public void setVideoQuality(int quality) {
        if (pushEngine != null) {
            pushEngine.setAudioMuted(quality);
        }
    }

    public void setLayoutMode(int type) {
        if (videoLayout == null) {
            return;
        }

        videoLayout.resizeLittleSurface(type);
    }

    /**
     * Starts pushing to channelName only when not already pushing.
     */
    public void joinChannel(String channelName) {
        DebugLog.info(TAG, "joinChannel ******* **");
        if (pushEngine != null) {
            if (!pushEngine.isPushing()) {
                pushEngine.startPush(channelName);
            }
        }
    }

    /**
     * Does nothing while previewing or pushing. Otherwise it acquires a bright-screen wake lock
     * (ON_AFTER_RELEASE keeps the screen on a little after release) and then starts the camera,
     * passing useFrontCamera through as an int.
     */
    public void startPreview(int useFrontCamera) {
        if (pushEngine != null && !pushEngine.isPreviewing() && !pushEngine.isPushing()) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "One2OneVideoManager");
            wakeLock.acquire();
            pushEngine.startPreview(useFrontCamera);
        }
    }

    public void setLittleCameraCoverVisible(boolean visible) {
        if (videoLayout == null) {
            return;
        }

        videoLayout.setLittleCameraCloseCoverVisible(visible);
    }

    public void setBigSurface(SurfaceView surface) {
        if (videoLayout == null) {
            return;
        }

        videoLayout.setBigSurface(surface);
    }

    public void setEngineConfig(String config) {
        if (pushEngine != null) {
            pushEngine.setFollowGiftStick(config);
        }
    }

    /**
     * Null and empty both clear the face sticker by passing an empty string.
     */
    public void setExtraInfo(String extraInfo) {
        if (pushEngine == null) {
            return;
        }

        if (TextUtils.isEmpty(extraInfo)) {
            pushEngine.setBeautyFaceStick("");
        } else {
            pushEngine.setBeautyFaceStick(extraInfo);
        }
    }

    public void setAppIdAndChannelId(String appId, String channelId) {
        // Both ids are required; otherwise the call is ignored.
        if (pushEngine != null && !TextUtils.isEmpty(appId)  && !TextUtils.isEmpty(channelId) ) {
            pushEngine.setAppIdAndChannelId(appId, channelId);
        }
    }

    public void attachSurface(SurfaceView renderView, int uid) {
        if (videoLayout == null) {
            return;
        }

        videoLayout.setLittleSurface(renderView, uid);
    }

    public void setBigCameraCoverVisible(boolean visible) {
        if (videoLayout == null) {
            return;
        }

        videoLayout.setBigCameraCloseCoverVisible(visible);
    }

    /**
     * Returns the engine's audio-muted flag, or false once released.
     */
    public boolean isChannelReady() {
        if (pushEngine == null) {
            return false;
        }

        return pushEngine.isAudioMuted();
    }

    /**
     * stopPreview releases the wake lock while the engine still exists, and only then is the
     * engine destroyed. hideVideoLoading runs before the layout is released because it returns
     * early once videoLayout is null.
     */
    public void release() {
        stopPreview();
        if (pushEngine != null) {
            pushEngine.destroy();
            pushEngine = null;
        }

        hideVideoLoading();
        if (videoLayout != null) {
            videoLayout.release();
            videoLayout = null;
        }

        glSurfaceView = null;
    }

    /**
     * Forwards beauty parameters to the engine; the bottom bar's beauty popup calls this.
     */
    public void setVideoSize(int progress, int type) {
        if (pushEngine != null) {
            pushEngine.setBeautyPara(progress, type);
        }
    }

    /**
     * flag is cast to int, so only its low 32 bits reach the engine.
     */
    public void setPosition(long flag, float A, float B, float C, float D) {
        if (pushEngine != null) {
            pushEngine.setRenderRegion((int)flag, A, B, C, D);
        }
    }
}
