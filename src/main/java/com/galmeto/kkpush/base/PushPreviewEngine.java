/*
 * Runs the camera preview, beauty and sticker effects, flash and mixed-stream layout for a live
 * push session, on top of the engine that the base controller holds. When shouldCreateEngine holds
 * (newer than KitKat and a renderView was given), preview draws into that view and effects apply;
 * otherwise startPreview asks the engine for a fresh SurfaceView. Stickers are split between a
 * face sticker and a temporary gift sticker, and the gift sticker wins while it is set. In owner
 * mode, regions collected from join, first-frame and setRenderRegion callbacks are turned into a
 * LiveTranscoding layout in pixels of the active resolution preset. isPreviewing gates most
 * effect, flash and push calls, so startPreview has to succeed before any of them act.
 */
package com.galmeto.kkpush.base;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.engine.kklivepush.KKLiveEngine_Ex;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.live.BeautyFlag;
import com.galmeto.engine.live.CameraCapture;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StModelManager;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.push.VideoResolution;
import com.galmeto.kkpush.room.BaseKKPushRoom;

import io.agora.rtc.live.LiveTranscoding;

import java.util.ArrayList;

public class PushPreviewEngine extends BasePushController {
    private static final String TAG = PushPreviewEngine.class.getSimpleName() + "kkp";
    private int orientation = BitFlags.secondFlagTypeOne;
    /**
     * Defaults to 1. setStickPath only shows a sticker while this is 1, and switchCamera picks its
     * listener callback by comparing the engine's returned id with 1.
     */
    protected int cameraId = 1;

    protected boolean isPreviewing = false;
    private boolean isMobileTemplate;
    private BaseKKPushRoom.PushModeCallback roomListener; //房间模块回调给推流模块

    /**
     * Face sticker chosen by the user. It is kept while a gift sticker is showing so
     * restoreFollowGiftStick and switchCamera can bring it back.
     */
    private String faceStickPath = null;
    /**
     * Gift sticker path; while non-null it takes priority over faceStickPath.
     */
    private String stickPath = null;
    /**
     * Last filter sent to the engine; an empty string when the filter was cleared.
     */
    private String filterPath = null;

    //渲染View
    protected KkGLSurfaceView renderView = null;
    /**
     * The same listener passed to the base class. It is nulled in releaseEngine, and the null
     * checks around its uses skip callbacks after that.
     */
    protected PushController pushListener;

    /**
     * Runs on the main looper. Message 1 is sent by setFollowGiftStick 10000 ms (10 s) after a non-empty gift
     * sticker is set, and it brings back the face sticker. releaseResources and releaseEngine drop
     * pending messages so this cannot fire after teardown.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                restoreFollowGiftStick();
            }
        }
    };
    /**
     * Owner-mode layout list, one entry per uid. Each entry's x, y, w and h are multiplied by the
     * canvas size in createVideoLiveTranscoding, so they act as fractions of the canvas. It is
     * cleared on stopPush and releaseEngine.
     */
    private ArrayList<Region2> regions = new ArrayList<>();

    /**
     * renderView and orientation must be set before initRenderView, and pushListener before
     * init(), which runs last so it sees all three.
     */
    public PushPreviewEngine(Context context, long userId, boolean ownerMode, KkGLSurfaceView surfaceView, int orientation, PushController engineListener) {
        super(context, userId, ownerMode, engineListener);
        this.renderView = surfaceView;
        this.orientation = orientation;
        initRenderView();
        pushListener = engineListener;
        init();
    }

    @Override
    public void setBeautyFilter(String filterPath, int filterStrength) {
        DebugLog.info(TAG, "setBeautyFilter filterPath = " + filterPath + " strenth = " + filterStrength);
        // Out-of-range strengths, a missing engine or KitKat and older drop the call silently, and
        // filterPath keeps its old value.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && engine != null && filterStrength >= 0 && filterStrength <= 100) {
            // A null or empty path becomes "", so the engine always receives a non-null string and
            // the filter is cleared.
            if (TextUtils.isEmpty(filterPath)) {
                filterPath = "";
            }
            this.filterPath = filterPath;
            engine.setFilterPara(this.filterPath, filterStrength);
        }
    }

    @Override
    public void setAppIdAndChannelId(String appId, String channelId) {
        super.setAppIdAndChannelId(appId, channelId);
        // Only in the no-render-view case does this create the engine here, and only once both ids
        // are non-empty.
        if (!shouldCreateEngine() && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(channelId)) {
            if (engine != null) {
                engine.createEngine();
            }
        }
    }

    private void restoreFollowGiftStick() {
        if (!engineInited || !shouldCreateEngine()) {
            return;
        }
        // stickPath is cleared first so the gift sticker no longer blocks the face sticker in
        // setBeautyFaceStick and switchCamera.
        stickPath = null;
        if (faceStickPath != null) {
            setStickPath(faceStickPath);
        } else {
            setStickPath(null);
        }
    }

    @Override
    protected boolean shouldCreateEngine() {
        // Besides choosing the engine constructor in createEngine, this gates every beauty and
        // sticker call. After releaseEngine nulls renderView, it turns false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && renderView != null;
    }

    /**
     * Only returns the default resolution preset from PushSettings. createConfig and
     * createVideoLiveTranscoding start from it before any PK or template override.
     */
    protected VideoResolution initEngine() {
        return PushSettings.getInstance().getResolutionPreset();
    }

    protected void initRenderView() {
        // Keeps the screen awake during preview. It also keeps the surface out of the top and
        // media-overlay layers, so other window content draws above it.
        SurfaceView surfaceView = renderView;
        if (surfaceView == null) {
            return;
        }
        surfaceView.setKeepScreenOn(true);
        renderView.setZOrderOnTop(false);
        renderView.setZOrderMediaOverlay(false);
    }

    // second argument is the beauty parameter flag
    protected void applyBeautySettings() {
        if(!isPreviewing) {
            return;
        }
        // setBeautyPara ignores calls unless previewing, so this must run after isPreviewing is
        // set, as startPreview does. It writes PushSettings back only when a value differs, so the
        // replay does not rewrite settings.
        setBeautyPara(PushSettings.getInstance().getRedenStrength(), 1);
        setBeautyPara(PushSettings.getInstance().getSmoothStrength(), 3);
        setBeautyPara(PushSettings.getInstance().getWhitenStrength(), 4);
        setBeautyPara(PushSettings.getInstance().getConstractStrength(), 8);
        setBeautyPara(PushSettings.getInstance().getSaturationStrength(), 9);
        setBeautyPara(PushSettings.getInstance().getEnlargeEyeRatio(), 5);
        setBeautyPara(PushSettings.getInstance().getShrinkFaceRatio(), 6);
        setBeautyPara(PushSettings.getInstance().getShrinkJawRatio(), 7);
        setBeautyPara(PushSettings.getInstance().getNarrowFaceStrength(), 11);
    }

    protected void turnOffLight() {
        // Only the owner's camera drives the flash, so viewers never touch it.
        if (isPreviewing && ownerMode) {
            setLightOn(false);
        }
    }

    public void stopPreview() {
        DebugLog.info(TAG, "stopPreview()  ****  ");
        // With no engine nothing happens and isPreviewing keeps its value.
        if (engine != null) {
            turnOffLight();
            engine.stopPreview();
            // startPreview returns early while this is true, so clearing it is what allows the next
            // start.
            isPreviewing = false;
        }
    }

    private void clearFaceStick() {
        // Clears both sticker paths as well as the shown sticker, so nothing can bring one back
        // afterwards. Any engine exception is only printed.
        if (engineInited && shouldCreateEngine()) {
            stickPath = null;
            faceStickPath = null;
            try {
                engine.setStickPicNew("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*************
     * 布局裁剪与旋转
     *************/
    @Override
    public void setOrientation(int orientation) {
        // Only stored; it takes effect at the next startPreview through isLandscape.
        this.orientation = orientation;
    }

    public boolean isPreviewing() {
        return isPreviewing;
    }

    public boolean isLandscape() {
        return BitFlags.isValueFlag(orientation);
    }

    /************
     * 摄像头与闪光灯
     ************/
    @Override
    public void startPreview(int cameraId) {
        DebugLog.info(TAG, "startPreview() **** cameraId = " + cameraId);
        // A second start while previewing is ignored, including the camera id passed in.
        if (isPreviewing) {
            return;
        }
        // configured comes from the base class and lets the no-render-view path start once the
        // engine is configured; with neither, nothing happens.
        if (shouldCreateEngine() || configured) {

            this.cameraId = cameraId;
            if(shouldCreateEngine()) {
                if(pushListener != null) {
                    if(ownerMode) {
                        // The listener is given renderView before the engine starts drawing into
                        // it, as local view for the owner and as remote view otherwise.
                        pushListener.setLocalView(userId, renderView);
                    } else {
                        pushListener.setRemoteView(userId, renderView);
                    }
                }
                boolean res = engine.startPreview(this.cameraId, renderView, 1, isLandscape());
                // A failed engine start makes the listener release the view it was just given.
                if (!res) {
                    if(pushListener != null) {
                        pushListener.releaseView();
                    }
                }
            } else {
                // createRenderView returns null before the engine is initialised. Returning here
                // leaves isPreviewing false, so a later start can retry.
                SurfaceView surfaceView = createRenderView(userId);
                DebugLog.info(TAG, "startPreview()2 **** surfaceV = " + surfaceView);
                if (surfaceView == null) {
                    return;
                }
                boolean res = engine.startPreview(this.cameraId, surfaceView, 1, isLandscape());
                if (!res) {
                    if(pushListener != null) {
                        pushListener.releaseView();
                    }
                }
            }
            // Set before applyBeautySettings because both it and setBeautyPara return early while
            // isPreviewing is false.
            isPreviewing = true;
            applyBeautySettings();
        }
    }

    @Override
    public void enterBackground() {
        // While pushing, this mutes and puts the engine in background before stopping preview and
        // hiding the view. resumeFromBackground below does the reverse.
        if (engine != null && engineInited && renderView != null) {
            // pushing comes from the base class; when nothing is being pushed, only the preview is
            // stopped and hidden.
            if(pushing) {
                if(pushListener != null) {
                    pushListener.onMuteChanged(true);
                }
                engine.enterBackGroud(true);
            }
            stopPreview();
            renderView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getModelPath() {
        return StModelManager.getInstance().getFaceVideoModelPath();
    }

    @Override
    public void resumeFromBackground() {
        if (engine != null && engineInited) {
            if (renderView != null) {
                renderView.setVisibility(View.VISIBLE);
                // Through startPreview, preview always comes back on camera 1 whatever was saved
                // before.
                startPreview();
                if(pushing) {
                    if(pushListener != null) {
                        pushListener.onMuteChanged(false);
                    }
                    engine.enterBackGroud(false);
                }
            }
        }
    }


    @Override
    public void startPreview() {
        // resetCameraId saves 1 to PushSettings and returns 1.
        int cameraId = resetCameraId();
        startPreview(cameraId);
    }

    public int resetCameraId() {
        // Overwrites the saved id from switchCamera on every no-argument start.
        PushSettings.getInstance().setSavedCameraId(1);
        return 1;
    }

    @Override
    public void stopPush() {
        super.stopPush();
        // Runs after the base stop, so the next push starts its layout from an empty list.
        if (regions != null && regions.size() != 0) {
            regions.clear();
        }
    }

    @Override
    public void switchCamera() {
        if (engineInited && isPreviewing) {
            // The engine returns the id of the camera now in use, which replaces cameraId before
            // the sticker is reapplied.
            cameraId = engine.switchCamera();
            // setStickPath blanks stickers unless cameraId is 1. Switching away therefore hides
            // the sticker, and switching back shows the gift sticker first, else the face sticker.
            if (stickPath != null) {
                setStickPath(stickPath);
            } else if (faceStickPath != null) {
                setStickPath(faceStickPath);
            }
            PushSettings.getInstance().setSavedCameraId(cameraId);
            if(pushListener != null) {
                // With the new id 1 the listener gets onCameraSwitch; any other id gets
                // onToggleFlash.
                if (cameraId == 1) {
                    pushListener.onCameraSwitch();
                } else {
                    pushListener.onToggleFlash();
                }
            }
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        DebugLog.info(TAG, "onFirstRemoteVideoDecoded()  ****  ** uid = " + uid + " ** width = " + width + " ** height = " + height + " ** elapsed = " + elapsed);
        // No default region is passed, so a remote user only gets a layout slot when the listener
        // returns room info for it.
        getAndSetRegion(uid, null);
        renderRemoteUi(uid); //创建RenderView绘制到控件上
    }

    private void renderRemoteUi(final int uid) {
        DebugLog.info(TAG, "doRenderRemoteUi()  ****  ** uid = " + uid);
        // The own uid is skipped because its view was set up by startPreview.
        if (uid == this.userId) {
            return;
        }
        // Posted to the main looper so the view is created on the UI thread. releaseResources and
        // releaseEngine remove it if it has not yet run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Because uid differs from userId, createRenderView hands this view to the
                // listener as a remote view.
                SurfaceView renderView = createRenderView(uid);
                DebugLog.info(TAG, "doRenderRemoteUi() 22222 ****  ** uid = " + uid);
                engine.doRenderRemote(uid, renderView, 1);
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        DebugLog.info(TAG, "onJoinChannelSuccess()  ****  ** uid = " + uid + " ** channel = " + channel + " ** elapsed = " + elapsed);
        // Full-canvas default from (0,0) to (1,1), used only when the listener has no room info
        // for this uid. The layout is sent before the base callback runs.
        Region2 region = AppUtils.createSimpleRegion(uid, 0.0f, 0.0f, 1.0f, 1.0f, 0);
        getAndSetRegion(uid, region);
        super.onJoinChannelSuccess(channel, uid, elapsed);
    }


    @Override
    public void onUserOffline(int uid, int reason) {
        // The region goes and the layout is rebuilt before the base class handles the departure.
        removeRemoteRegion(uid);
        createVideoLiveTranscoding();
        super.onUserOffline(uid, reason);
    }

    private void removeRemoteRegion(int uid) {
        if (regions == null || regions.size() == 0) {
            return;
        }
        // Only the owner keeps regions; other roles return without change.
        if (ownerMode) {
            int index = -1;
            int size = regions.size();
            // In mic-line mode, once the matching slot is found each later slot takes the uid of
            // the next one, and then the last entry is dropped. For example, uids A,B,C,D with B
            // offline become A,C,D, and slot geometry stays in place. Uids shift only once index
            // is above 0, so a match at slot 0 shifts nothing.
            for (int i = 0; i < size; i++) {
                if (regions.get(i).uid == uid) {
                    index = i;
                }
                if (roomListener != null && roomListener.isMicLine()) {
                    if (index > 0 && i + 1 < size) {
                        regions.get(i).uid = regions.get(i + 1).uid;
                    }
                }
            }
            if (roomListener != null && roomListener.isMicLine()) {
                if (size > 1) {
                    regions.remove(size - 1);
                }
            } else {
                // Outside mic-line mode the matching entry is removed; if the uid appears more
                // than once, the last match is removed.
                if (index >= 0) {
                    regions.remove(index);
                }
            }
        }
    }


    @Override
    public void switchFlash() {
        if (engineInited && isPreviewing && ownerMode) {
            // Toggles from the last state that setLightOn recorded; owner-only, like turnOffLight.
            setLightOn(!flashOn);
        }
    }



    @Override
    protected KKPushConfig createConfig() {
        // The config object is reused, so fields not set on a call keep the values from the
        // previous one.
        if (config == null) {
            config = new KKPushConfig();
        }
        config.setAppID(appId);
        config.setClientRole(role);
        config.setVideoProfile(-1);
        VideoResolution videoResolution = initEngine();
        // The _Agora size is swapped: for a preset of width 720 and height 1280, the video width
        // becomes 1280 and the height 720.
        config.setVideoWidth_Agora(videoResolution.getHeight());
        config.setVideoHeight_Agora(videoResolution.getWidth());
        config.setVideoBitRate_Agora(videoResolution.getBitrate());
        config.setVideoFrameRate_Agora(videoResolution.getFrameRate());
        if(roomListener != null) {
            DebugLog.info(TAG, "createConfig ** kkPushRoomListener.isPKMode() = " + roomListener.isPkLine());
        }
        DebugLog.info(TAG, "createConfig isPushMode() = " + KKCommonApplication.getInstance().isAllowBack() + " mIsMobileTemplate = " + isMobileTemplate);
        // When isAllowBack is true, the second size comes from the PK preset during a PK line,
        // else from the default preset. Otherwise a mobile template uses the primary preset, and
        // in all other cases those fields are not set here.
        if(KKCommonApplication.getInstance().isAllowBack()) {
            if (roomListener != null && roomListener.isPkLine()) {
                videoResolution = PushSettings.getInstance().getPkModePreset();
                config.setVideoHeight(videoResolution.getWidth());
                config.setVideoWidth(videoResolution.getHeight());
                config.setVideoBitRate(videoResolution.getBitrate());
                config.setVideoFrameRate(videoResolution.getFrameRate());
            } else {
                config.setVideoHeight(videoResolution.getWidth());
                config.setVideoWidth(videoResolution.getHeight()); //Agora分辨率已旋转
                config.setVideoBitRate(videoResolution.getBitrate());
                config.setVideoFrameRate(videoResolution.getFrameRate());
            }
            DebugLog.verbose("kkc", "cdn push h=" + videoResolution.getWidth() + ",w=" + videoResolution.getHeight() + ",bit rate=" + videoResolution.getBitrate());
        } else if(isMobileTemplate) {
            videoResolution = PushSettings.getInstance().getPrimaryPreset(); //流媒体按预设分辨率
            config.setVideoHeight(videoResolution.getWidth());
            config.setVideoWidth(videoResolution.getHeight());
            config.setVideoBitRate(videoResolution.getBitrate());
            config.setVideoFrameRate(videoResolution.getFrameRate());
        }


        // userId is cast to int, so values beyond the int range are truncated.
        config.setUid((int) userId);
        config.setChannelName(channelId);
        // pendingInfo from the base class is used as the channel key.
        config.setChannelKey(pendingInfo);
        config.setPermissionKey("");
        config.setWapWidthAndHeight(true);
        return config;
    }

    @Override
    protected KKLiveEngine_Ex createEngine() {
        KKLiveEngine_Ex init;
        if (shouldCreateEngine()) {
            // With a render view the engine draws into it and always uses the SenseMe beauty path.
            // Without one it gets a null view, and CommonSetting chooses the beauty engine.
            init = new KKLiveEngine_Ex(renderView, context, KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal(), BeautyFlag.SENSEME_ENGINE, true);
        } else {
            init = new KKLiveEngine_Ex(null, context,
                    KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal(), CommonSetting.getInstance().isSenseMeBeautyEnabled()
                            ? BeautyFlag.SENSEME_ENGINE : BeautyFlag.KK_ENGINE, true);
        }
        return init;
    }


    @Override
    public void switchMirror() {

    }

    /***********
     * 贴纸效果
     ***********/
    @Override
    public void setFollowGiftStick(String strPath) {
        DebugLog.info(TAG, "setFollowGiftStick **** mIsEngineInited = " + engineInited + " ** isSupportsBeauty() = " + shouldCreateEngine() + " ** path = " + strPath);

        if (engineInited && isPreviewing() && shouldCreateEngine()) {
            // Cancels the restore for any earlier gift sticker, so only the newest one gets a full
            // 10 s.
            handler.removeMessages(1);
            stickPath = strPath;
            setStickPath(strPath);
            // An empty path clears the sticker at once and schedules no restore.
            if (!TextUtils.isEmpty(strPath)) {
                handler.sendEmptyMessageDelayed(1, 10000);
            }
        }
    }

    @Override
    protected KKImageRenderer.OnGetMixTextureListener createMixTextureListener() {
        // No mix-texture listener is provided here.
        return null;
    }


    public void setRoomListener(BaseKKPushRoom.PushModeCallback roomListener) {
        this.roomListener = roomListener;
    }


    /*********
     * 闪光灯
     *********/

    protected void setLightOn(boolean lightOn) {
        // No-op when the requested state equals flashOn or when not previewing. flashOn changes
        // only after the camera call succeeds; on an exception the listener gets onRetry.
        if (engineInited && isPreviewing && (lightOn != flashOn)) {
            try {
                CameraCapture cam = engine.getCamCapture();
                // Returns without changing flashOn or calling the listener.
                if (cam == null) {
                    return;
                }
                if (lightOn) {
                    cam.turnLightOn();
                } else {
                    cam.turnLightOff();
                }
                flashOn = lightOn;
                if(pushListener != null) {
                    if (lightOn) {
                        // On success the listener gets onResumeCapture after turning on and
                        // onRetry after turning off.
                        pushListener.onResumeCapture();
                    } else {
                        pushListener.onRetry();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(pushListener != null) {
                    pushListener.onRetry();
                }
            }
        }
    }

    private SurfaceView createRenderView(long uid) {
        DebugLog.info(TAG, "createRenderView() 1 **** mIsEngineInited = " + engineInited);
        // Callers must handle null; startPreview does and returns early.
        if (!engineInited) {
            return null;
        }
        SurfaceView surfaceView = engine.createRenderView(context);
        DebugLog.info(TAG, "createRenderView() 2 **** surfaceV = " + surfaceView);

        if (pushListener != null) {
            // Only the owner's own view, in the no-render-view case, is set up as local; with a
            // render view, startPreview registers the local view itself.
            if (uid == userId && ownerMode && !shouldCreateEngine()) {
                surfaceView.setKeepScreenOn(true);
                surfaceView.setZOrderOnTop(false);
                surfaceView.setZOrderMediaOverlay(false);
                pushListener.setLocalView(uid, surfaceView);
            } else {
                pushListener.setRemoteView(uid, surfaceView);
            }
        }
        return surfaceView;
    }

    /**
     * Synchronized because it is reached from the handler's restore as well as from direct calls.
     */
    private synchronized void setStickPath(String strPath) {
        DebugLog.info(TAG, "setStick ** 1 ** mIsEngineInited = " + engineInited + " *** isSupportsBeauty() = " + shouldCreateEngine());
        if (engineInited && isPreviewing() && shouldCreateEngine()) {
            try {
                // A camera other than 1, an empty path or a missing file all send "", which clears
                // the sticker instead of failing.
                if (cameraId != 1 || TextUtils.isEmpty(strPath) || !AppUtils.fileExists(strPath)) {
                    engine.setStickPicNew("");
                } else {
                    DebugLog.info(TAG, "setStick ** 2 ** path = " + strPath);
                    engine.setStickPicNew(strPath);
                }
            } catch (Exception e) {
                // Engine errors are printed only, so the stored paths stay as they were.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setBeautyPara(int strength, int code) {
        DebugLog.info(TAG, "setBeautyPara lv = " + strength + " flag = " + code);
        // Strengths outside 0..100 and calls before preview are ignored, and the setting is not
        // saved.
        if (engineInited && isPreviewing() && shouldCreateEngine() && strength >= 0 && strength <= 100) {
            engine.setBeautyPara(strength, code);
            // Saves the value so applyBeautySettings can replay it on the next preview. A code
            // with no case here still reaches the engine but is not saved.
            switch (code) {
                case 3:
                    if (PushSettings.getInstance().getSmoothStrength() != strength) {
                        PushSettings.getInstance().setSmoothStrength(strength);
                    }
                    break;
                case 4:
                    if (PushSettings.getInstance().getWhitenStrength() != strength) {
                        PushSettings.getInstance().setWhitenStrength(strength);
                    }
                    break;
                case 6:
                    if (PushSettings.getInstance().getShrinkFaceRatio() != strength) {
                        PushSettings.getInstance().setShrinkFaceRatio(strength);
                    }
                    break;
                case 5:
                    if (PushSettings.getInstance().getEnlargeEyeRatio() != strength) {
                        PushSettings.getInstance().setEnlargeEyeRatio(strength);
                    }
                    break;
                case 7:
                    if (PushSettings.getInstance().getShrinkJawRatio() != strength) {
                        PushSettings.getInstance().setShrinkJawRatio(strength);
                    }
                    break;
                case 1:
                    if (PushSettings.getInstance().getRedenStrength() != strength) {
                        PushSettings.getInstance().setRedenStrength(strength);
                    }
                    break;
                case 8:
                    if (PushSettings.getInstance().getConstractStrength() != strength) {
                        PushSettings.getInstance().setConstractStrength(strength);
                    }
                    break;
                case 9:
                    if (PushSettings.getInstance().getSaturationStrength() != strength) {
                        PushSettings.getInstance().setSaturationStrength(strength);
                    }
                    break;
                case 11:
                    if (PushSettings.getInstance().getNarrowFaceStrength() != strength) {
                        PushSettings.getInstance().setNarrowFaceStrength(strength);
                    }
                    break;
            }
        }
    }

    @Override
    protected void releaseResources() {
        // Clears both the pending sticker restore and any posted remote-render task.
        stopPreview();
        handler.removeCallbacksAndMessages(null);
    }

    /***********
     * 推流
     ***********/
    @Override
    public void startPush(String pushUrl) {
        DebugLog.info(TAG, "startPush()   *** mIsPreviewing = " + isPreviewing);
        // Pushing is refused until preview runs, so the base push never starts without a camera
        // feed.
        if (!isPreviewing) {
            return;
        }
        super.startPush(pushUrl);
    }

    @Override
    protected void releaseEngine() {
        DebugLog.info(TAG, "releaseEngine()  ****  ** ");
        // Cleared first so neither a sticker restore nor a remote render runs against the engine
        // being released.
        handler.removeCallbacksAndMessages(null);
        if (renderView != null) {
            // With renderView null, shouldCreateEngine becomes false, which turns off effects and
            // the render-view branch of startPreview.
            renderView = null;
        }
        if(regions != null && regions.size() != 0) {
            regions.clear();
        }
        super.releaseEngine();
        // Nulled after super.releaseEngine, so the listener stays reachable during the base
        // teardown.
        if(pushListener != null){
            pushListener = null;
        }
    }

    /************
     * 混流
     ************/
    @Override
    public void setRenderRegion(int slot, float left, float top, float right, float bottom) {
        // slot is used as the region's uid.
        DebugLog.info(TAG, "setRenderRegion ****** uid = " + slot + " x = " + left + " y = " + top + " w = " + right + " h = " + bottom);
        Region2 region = AppUtils.createSimpleRegion(slot, left, top, right, bottom, 0);
        createRegion(region);
        createVideoLiveTranscoding();
    }

    private void getAndSetRegion(long uid, Region2 dRegion) {
        DebugLog.info(TAG, "getAndSetRegion uid = " + uid + " defaultRegion = " + dRegion);
        // Only the owner with a non-negative uid builds layouts. Listener room info wins over the
        // default, and with neither the method returns without resending the layout.
        if (uid >= 0 && ownerMode) {
            Region2 region = null;
            if(pushListener != null){
                region = pushListener.getRoomInfo(uid);
            }
            DebugLog.info(TAG, "getAndSetRegion after  mPushVideoListener.onGetRegion  region = " + region);
            if (region != null) {
                createRegion(region);
            } else if (dRegion != null) {
                createRegion(dRegion);
            } else {
                return;
            }
            createVideoLiveTranscoding();
        }
    }

    private void createVideoLiveTranscoding() {
        DebugLog.info(TAG, "createVideoLiveTranCoding() ** mEngine = " + engine + " *** mIsRoomOwnerMode = " + ownerMode + " *** regions.size() = " + regions.size());
        if (engine != null && ownerMode && regions != null) {
            // With no regions no transcoding is sent.
            if (regions.size() == 0) {
                return;
            }
            LiveTranscoding newVideoTranscoding = new LiveTranscoding();
            if (roomListener != null) {
                DebugLog.info(TAG, "createVideoLiveTranCoding ** kkPushRoomListener.isPKMode() = " + roomListener.isPkLine());
            }
            VideoResolution videoResolution = initEngine();
            // Both branches swap the preset's width and height for the canvas; only the preset
            // differs during a PK line.
            if (roomListener != null && roomListener.isPkLine()) {
                videoResolution = PushSettings.getInstance().getPkModePreset();
                newVideoTranscoding.width = videoResolution.getHeight();
                newVideoTranscoding.height = videoResolution.getWidth();
            } else {
                newVideoTranscoding.width = videoResolution.getHeight();
                newVideoTranscoding.height = videoResolution.getWidth();
            }
            // -16777216 is the ARGB int for opaque black.
            newVideoTranscoding.setBackgroundColor(-16777216);
            int regionSize = regions.size();
            ArrayList<LiveTranscoding.TranscodingUser> userList = new ArrayList<LiveTranscoding.TranscodingUser>();
            for (int i = 0; i < regionSize; i++) {
                LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();

                user.uid = regions.get(i).uid;
                // Fractions become pixels. For example, a 720-wide canvas and x of 0.5 give user.x
                // = 360, and w of 0.5 gives width 360.
                user.x = (int) (regions.get(i).x * newVideoTranscoding.width);
                user.y = (int) (regions.get(i).y * newVideoTranscoding.height);
                user.width = (int) (regions.get(i).w * newVideoTranscoding.width);
                user.height = (int) (regions.get(i).h * newVideoTranscoding.height);
                user.alpha = 1;
                // zOrder follows list order, so each later region gets a higher value than earlier
                // ones.
                user.zOrder = i;

                userList.add(user);
                DebugLog.info(TAG, "createVideoLiveTranCoding **** user.uid = " + user.uid + " *** user.x = " + user.x + " *** user.y = " + user.y + " *** user.zOrder = " + user.zOrder + " *** user.width = " + user.width + " *** user.height = " + user.height);
            }
            newVideoTranscoding.setUsers(userList);
            // The result is only logged.
            int res = engine.setLiveTranscoding(newVideoTranscoding);
            DebugLog.info(TAG, "createVideoLiveTranCoding ****  res = " + res);
        }
    }

    private void createRegion(Region2 region) {
        DebugLog.info(TAG, "createRegion region = " + region + " regions = " + regions + " mIsRoomOwnerMode = " + ownerMode);
        if (region == null || regions == null || !ownerMode) {
            return;
        }
        // contains relies on Region2.equals. When it matches, the entry with the same uid gets the
        // new geometry and index copied in. Otherwise the given object itself is added, so later
        // edits to list entries act on that object.
        if (regions.contains(region)) {
            int length = regions.size();
            for (int i = 0; i < length; i++) {
                if (regions.get(i).uid == region.uid) {
                    regions.get(i).x = region.x;
                    regions.get(i).y = region.y;
                    regions.get(i).w = region.w;
                    regions.get(i).h = region.h;
                    regions.get(i).index = region.index;
                    break;
                }
            }
        } else {
            regions.add(region);
        }
    }

    public void setMobileTemplate(boolean b) {
        DebugLog.info(TAG, "isMobileTemplate b = " + b);
        // Read only by createConfig, so it affects the next config that is built.
        this.isMobileTemplate = b;
    }

    @Override
    public void onPreviewMessage(int msgWhat, Object msgObj, Object objValue) {
    }
    @Override
    public void setBeautyFaceStick(String path) {
        DebugLog.info(TAG, "setBeautyFaceStick **** mIsEngineInited = " + engineInited + " ** isSupportsBeauty() = " + shouldCreateEngine() + " ** path = " + path);
        if (engineInited && isPreviewing() && shouldCreateEngine()) {
            // The face sticker is saved even while a gift sticker shows, so restoreFollowGiftStick
            // can show it when the gift timer ends.
            faceStickPath = path;
            if (stickPath == null) {
                setStickPath(faceStickPath);
            }
        }
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {
        if (ev != null && engineInited && isPreviewing) {
            // Passes the touch to the engine to focus the camera; ignored before preview.
            engine.focusOnTouch(ev);
        }
    }

    @Override
    public void destroy() {
        DebugLog.info(TAG, "clear()  ****  ** ");
        // Stickers are cleared before super.destroy while the engine is still in place.
        clearFaceStick();
        super.destroy();
    }

}
