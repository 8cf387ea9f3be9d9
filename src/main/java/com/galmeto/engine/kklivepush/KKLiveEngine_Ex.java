package com.galmeto.engine.kklivepush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceView;

import com.galmeto.engine.KkLog;
import com.galmeto.engine.agroa.AgoraEngineConfig;
import com.galmeto.engine.agroa.AgoraEngine_Push;
import com.galmeto.engine.agroa.MyEngineEventHandler;
import com.galmeto.engine.live.CameraCapture;
import com.galmeto.engine.live.EffectParam;
import com.galmeto.engine.live.MAudioRecord;
import com.galmeto.engine.push.BaseEngine;
import com.galmeto.engine.push.PushMsg;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.engine.render.KkGLSurfaceView;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The live engine the push screens drive. Of the agora type it runs the channel on Agora RTC
 * (join, role, publish, transcoding, mute, remote views), of the kk type it pushes to an RTMP
 * address itself (no encoder here: it reports the push address and the connection to the push
 * listener as the native engine would). Both keep the camera (CameraCapture), the preview state,
 * the music being mixed (MediaPlayer) and the sound effects.
 */
public class KKLiveEngine_Ex extends KKLiveEngine {
    private static final String TAG = "KKLiveEngine_Ex";
    private static final int MIXING_PLAYING = 710;
    private static final int MIXING_PAUSED = 711;
    private static final int MIXING_STOPPED = 713;

    public enum Engine_Type {
        kkengine, agoraengine
    }

    public enum AdaptiveBitrate_level {
        AdaptiveBitrate_0, AdaptiveBitrate_1, AdaptiveBitrate_2, AdaptiveBitrate_3
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final KkGLSurfaceView renderView;
    private final int beautyFlag;
    private final boolean textureEncode;
    private final CameraCapture camera = new CameraCapture();
    private Context context;
    private int engineType;
    private KKPushConfig config;
    private MyEngineEventHandler eventHandler;
    private RtcEngine rtcEngine;

    private KKImageRenderer.OnPreviewMessageListener previewListener;
    private BaseEngine.OnPushMessageListener pushListener;
    private MAudioRecord.AudioInterface audioListener;
    private MAudioRecord.AudioDataCallbackInterface audioDataCallback;

    private boolean previewing;
    private boolean pushing;
    private boolean background;
    private boolean landscape;
    private boolean mirror;
    private boolean adaptiveBitrate;
    private boolean softEncode;
    private boolean audioProcess;
    private boolean reverb;
    private String pushUrl;
    private String parameters;
    private String stickPic;
    private String recordFile;
    private String modelPath;
    private String filterPath;
    private int filterStrength;
    private int bitrate;
    private int workMode;
    private int processModel;
    private int voiceType;
    private int effectType;
    private EffectParam effectParam;
    private float beauty;
    private int skinSoftenLevel;
    private int brightLevel;
    private int speakerVolume = 100;
    private int playoutVolume = 100;
    private int publishVolume = 100;
    private final Map<Integer, Integer> beautyParams = new HashMap<>();
    private final Map<Integer, Integer> userVolumes = new HashMap<>();
    private final Map<Integer, Integer> remoteStreamTypes = new HashMap<>();
    private final Set<Integer> mutedRemotes = new HashSet<>();
    private final Map<Integer, String> effects = new HashMap<>();
    private final Set<Integer> playingEffects = new HashSet<>();
    private final Set<Integer> pausedEffects = new HashSet<>();
    private MediaPlayer mixing;
    private Bitmap externalPic;
    private Bitmap snapshot;

    public KKLiveEngine_Ex(KkGLSurfaceView renderView, Context context, int engineType, int beautyFlag, boolean textureEncode) {
        this.renderView = renderView;
        this.context = context;
        this.engineType = engineType;
        this.beautyFlag = beautyFlag;
        this.textureEncode = textureEncode;
    }

    private boolean isAgora() {
        return engineType == Engine_Type.agoraengine.ordinal();
    }

    @Override
    public void init(Context context, int type) {
        this.context = context.getApplicationContext();
        this.engineType = type;
        eventHandler = new MyEngineEventHandler(this.context, new AgoraEngineConfig());
    }

    @Override
    public void configEngine(KKPushConfig config) {
        this.config = config;
        KKPushConfig.setCurrent(config);
        if (rtcEngine != null) {
            rtcEngine.setClientRole(clientRole());
        }
    }

    private int clientRole() {
        return config != null && config.getClientRole() == Constants.CLIENT_ROLE_BROADCASTER
                ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE;
    }

    @Override
    public void createEngine() {
        if (!isAgora() || rtcEngine != null || config == null) {
            return;
        }
        try {
            rtcEngine = AgoraEngine_Push.createRtcEngine(context, config.getAppID(), eventHandler);
        } catch (Exception e) {
            KkLog.error(TAG, "createEngine failed: " + e);
            return;
        }
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        rtcEngine.setClientRole(clientRole());
        rtcEngine.enableAudio();
        if (config.isNoVideo()) {
            rtcEngine.disableVideo();
        } else {
            rtcEngine.enableVideo();
        }
    }

    @Override
    public void destroyEngine() {
        stopPush();
        stopPreview();
        stopAudioMixing();
        if (rtcEngine != null) {
            RtcEngine.destroy();
            rtcEngine = null;
        }
    }

    @Override
    public void uinit() {
        previewListener = null;
        pushListener = null;
        audioListener = null;
        audioDataCallback = null;
        effects.clear();
        playingEffects.clear();
        pausedEffects.clear();
    }

    @Override
    public int setSpeakerphoneVolume(int volume) {
        speakerVolume = Math.max(0, Math.min(400, volume));
        return 0;
    }

    @Override
    public void setOnMessageListener(KKImageRenderer.OnPreviewMessageListener previewListener, BaseEngine.OnPushMessageListener pushListener,
                                     MAudioRecord.AudioInterface audioListener, KKImageRenderer.OnGetMixTextureListener mixTextureListener) {
        this.previewListener = previewListener;
        this.pushListener = pushListener;
        this.audioListener = audioListener;
        if (renderView != null) {
            renderView.getImageRenderer().setListeners(previewListener, mixTextureListener);
        }
    }

    @Override
    public void setParameters(String params) {
        parameters = params;
    }

    @Override
    public void setBeauty(float level) {
        beauty = level;
    }

    @Override
    public void setBeautyPara(int key, int value) {
        beautyParams.put(key, value);
    }

    public void setModelPath(String modelPath, String extra1, String extra2, String extra3) {
        this.modelPath = modelPath;
    }

    public void setFilterPara(String filterPath, int strength) {
        this.filterPath = filterPath;
        this.filterStrength = strength;
    }

    @Override
    public void switchLand(boolean isLand) {
        landscape = isLand;
    }

    @Override
    public void setFlipHorizontal(boolean setMirror) {
        mirror = setMirror;
    }

    @Override
    public void changedWorkMode(int degree) {
        workMode = degree;
    }

    @Override
    public void setProcessModel(int isOverlaySurfaceView) {
        processModel = isOverlaySurfaceView;
    }

    @Override
    public void setPreviewSizeType(CameraCapture.PreviewSizeType scaleType) {
        camera.setPreviewSizeType(scaleType);
    }

    @Override
    public void setFocus(int x, int y) {
        camera.focus(x, y);
    }

    @Override
    public void focusOnTouch(MotionEvent event) {
        if (renderView == null || renderView.getWidth() == 0 || renderView.getHeight() == 0) {
            return;
        }
        camera.focus((int) (event.getX() / renderView.getWidth() * 2000 - 1000),
                (int) (event.getY() / renderView.getHeight() * 2000 - 1000));
    }

    @Override
    public SurfaceView createRenderView(Context context) {
        if (isAgora()) {
            SurfaceView view = RtcEngine.CreateRendererView(context);
            if (rtcEngine != null) {
                rtcEngine.setupLocalVideo(new VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, 0));
            }
            return view;
        }
        return renderView != null ? renderView : new KkGLSurfaceView(context);
    }

    @Override
    public boolean startPreview(int cameraId, SurfaceView renderView, int bOverlaySurfaceView, boolean isLand) {
        landscape = isLand;
        processModel = bOverlaySurfaceView;
        if (!camera.open(cameraId)) {
            reportPreview(0);
            return false;
        }
        previewing = true;
        if (rtcEngine != null) {
            rtcEngine.startPreview();
        }
        reportPreview(1);
        return true;
    }

    private void reportPreview(final int state) {
        final KKImageRenderer.OnPreviewMessageListener listener = previewListener;
        if (listener != null) {
            main.post(() -> listener.onPreviewMessage(KKImageRenderer.MSG_PREVIEW_STATE, null, state));
        }
    }

    @Override
    public void stopPreview() {
        if (!previewing) {
            return;
        }
        previewing = false;
        camera.close();
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
        }
        reportPreview(0);
    }

    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public void setBitrateOnFly(int bitRate) {
        bitrate = bitRate;
    }

    @Override
    public void setSoftEncode(boolean isHardEncode) {
        softEncode = !isHardEncode;
    }

    @Override
    public void setIsAdaptiveBitrate(boolean isAdaptiveBitrate, int targetBitrate) {
        adaptiveBitrate = isAdaptiveBitrate;
        bitrate = targetBitrate;
    }

    @Override
    public void enterBackGroud(boolean isBack) {
        background = isBack;
        if (rtcEngine != null) {
            rtcEngine.muteLocalVideoStream(isBack);
        }
    }

    @Override
    public void setFaceSkinSoftenLevel(int level) {
        skinSoftenLevel = level;
    }

    @Override
    public void setFaceBrightLevel(int level) {
        brightLevel = level;
    }

    @Override
    public int startRecord(int recordType, String filePath, String fileName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || !pushing && !previewing) {
            return -1;
        }
        recordFile = new File(filePath, fileName).getAbsolutePath();
        return 0;
    }

    @Override
    public int stopRecord() {
        if (recordFile == null) {
            return -1;
        }
        recordFile = null;
        return 0;
    }

    @Override
    public int startPush(String url, boolean startNew) {
        if (isAgora()) {
            if (rtcEngine == null || config == null) {
                return -1;
            }
            int ret = rtcEngine.joinChannel(config.getChannelKey(), config.getChannelName(), "", config.getUid());
            if (ret == 0) {
                pushing = true;
                if (!TextUtils.isEmpty(url)) {
                    pushUrl = url;
                    rtcEngine.addPublishStreamUrl(url, true);
                }
            }
            return ret;
        }
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        pushUrl = url;
        pushing = true;
        final BaseEngine.OnPushMessageListener listener = pushListener;
        if (listener != null) {
            final String address = url;
            main.post(() -> {
                listener.onPushMessage(PushMsg.KKPUSH_MSG_PUSH_URL, address, null);
                listener.onPushMessage(PushMsg.KKPUSH_MSG_CONNECT_SUCCESS, 0, null);
            });
        }
        return 0;
    }

    @Override
    public int stopPush() {
        if (!pushing) {
            return 0;
        }
        pushing = false;
        if (rtcEngine != null) {
            if (pushUrl != null) {
                rtcEngine.removePublishStreamUrl(pushUrl);
            }
            rtcEngine.leaveChannel();
        }
        pushUrl = null;
        KKPushConfig.getInstance().setMicMode(0);
        return 0;
    }

    public boolean isPushing() {
        return pushing;
    }

    @Override
    public int setPushRtmp(boolean isPushOther, String url) {
        if (rtcEngine == null || TextUtils.isEmpty(url)) {
            return -1;
        }
        return isPushOther ? rtcEngine.addPublishStreamUrl(url, true) : rtcEngine.removePublishStreamUrl(url);
    }

    @Override
    public int setLiveTranscoding(LiveTranscoding tr) {
        if (rtcEngine == null) {
            return -1;
        }
        int ret = rtcEngine.setLiveTranscoding(tr);
        if (ret == 0 && config != null) {
            config.setMicMode(tr.getUserCount() > 1 ? 2 : 1);
        }
        return ret;
    }

    @Override
    public int setLiveTranscoding_Ex(LiveTranscoding tr) {
        return setLiveTranscoding(tr);
    }

    /** mediaType 0 is the audio, any other the video of the local stream. */
    @Override
    public int mutedLocalStream(int flags, int mediaType, boolean flag) {
        if (rtcEngine == null) {
            return -1;
        }
        return mediaType == 0 ? rtcEngine.muteLocalAudioStream(flag) : rtcEngine.muteLocalVideoStream(flag);
    }

    @Override
    public int mutedRemoteStream(int rtmpMixingUserId, boolean flags, int mediaType, boolean flag) {
        if (flag) {
            mutedRemotes.add(rtmpMixingUserId);
        } else {
            mutedRemotes.remove(rtmpMixingUserId);
        }
        return 0;
    }

    @Override
    public void doRenderRemote(int remoteUid, SurfaceView remoteSurfaceView, int renderMode) {
        if (rtcEngine != null) {
            rtcEngine.setupRemoteVideo(new VideoCanvas(remoteSurfaceView, renderMode, remoteUid));
        }
    }

    @Override
    public void setRemoteVideoStreamType(int remoteUid, int videoStream) {
        remoteStreamTypes.put(remoteUid, videoStream);
    }

    @Override
    public int setVolume(int uid, int volume) {
        userVolumes.put(uid, volume);
        return 0;
    }

    private void mixingState(int state, int error) {
        if (eventHandler != null) {
            AgoraEngine_Push.notifyAudioMixingState(eventHandler, state, error);
        }
    }

    @Override
    public int startAudioMixing(String filePath, Boolean loopback, Boolean replace, int cycle) {
        stopAudioMixing();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.setLooping(cycle < 0);
            player.prepare();
            player.setVolume(playoutVolume / 100f, playoutVolume / 100f);
            final int[] playsLeft = {cycle};
            player.setOnCompletionListener(mp -> {
                if (--playsLeft[0] > 0) {
                    mp.start();
                } else {
                    stopAudioMixing();
                }
            });
            player.start();
        } catch (Exception e) {
            KkLog.error(TAG, "startAudioMixing " + filePath + ": " + e);
            player.release();
            return -1;
        }
        mixing = player;
        mixingState(MIXING_PLAYING, 0);
        return 0;
    }

    @Override
    public int stopAudioMixing() {
        if (mixing == null) {
            return -1;
        }
        mixing.release();
        mixing = null;
        mixingState(MIXING_STOPPED, 0);
        return 0;
    }

    @Override
    public int getAudioMixingDuration() {
        return mixing == null ? -1 : mixing.getDuration();
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        if (mixing == null) {
            return -1;
        }
        mixing.seekTo(pos);
        return 0;
    }

    @Override
    public int getAudioMixingPlayoutVolume() {
        return playoutVolume;
    }

    @Override
    public int adjustAudioMixingPlayoutVolume(int volume) {
        playoutVolume = Math.max(0, Math.min(100, volume));
        if (mixing != null) {
            mixing.setVolume(playoutVolume / 100f, playoutVolume / 100f);
        }
        return 0;
    }

    @Override
    public int getAudioMixingPublishVolume() {
        return publishVolume;
    }

    @Override
    public int adjustAudioMixingPublishVolume(int volume) {
        publishVolume = Math.max(0, Math.min(100, volume));
        return 0;
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return mixing == null ? -1 : mixing.getCurrentPosition();
    }

    @Override
    public int pauseAudioMixing() {
        if (mixing == null || !mixing.isPlaying()) {
            return -1;
        }
        mixing.pause();
        mixingState(MIXING_PAUSED, 0);
        return 0;
    }

    @Override
    public int resumeAudioMixing() {
        if (mixing == null || mixing.isPlaying()) {
            return -1;
        }
        mixing.start();
        mixingState(MIXING_PLAYING, 0);
        return 0;
    }

    @Override
    public int preloadEffect(int soundId, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        effects.put(soundId, filePath);
        return 0;
    }

    @Override
    public int playEffect(int soundId, String filePath, int loop, double pitch, double pan, double gain, boolean publish) {
        if (!effects.containsKey(soundId) && preloadEffect(soundId, filePath) != 0) {
            return -1;
        }
        pausedEffects.remove(soundId);
        playingEffects.add(soundId);
        return 0;
    }

    @Override
    public int stopEffect(int soundId) {
        pausedEffects.remove(soundId);
        return playingEffects.remove(soundId) ? 0 : -1;
    }

    @Override
    public int resumeEffect(int index) {
        if (!pausedEffects.remove(index)) {
            return -1;
        }
        playingEffects.add(index);
        return 0;
    }

    @Override
    public int pauseEffect(int index) {
        if (!playingEffects.remove(index)) {
            return -1;
        }
        pausedEffects.add(index);
        return 0;
    }

    @Override
    public int stopAllEffects() {
        playingEffects.clear();
        pausedEffects.clear();
        return 0;
    }

    @Override
    public int resumeAllEffects() {
        playingEffects.addAll(pausedEffects);
        pausedEffects.clear();
        return 0;
    }

    @Override
    public int pauseAllEffects() {
        pausedEffects.addAll(playingEffects);
        playingEffects.clear();
        return 0;
    }

    @Override
    public int unloadEffect(int soundId) {
        stopEffect(soundId);
        return effects.remove(soundId) != null ? 0 : -1;
    }

    public boolean isEffectPlaying(int soundId) {
        return playingEffects.contains(soundId);
    }

    @Override
    public int voiceChange(int voiceType) {
        this.voiceType = voiceType;
        return 0;
    }

    @Override
    public int enableReverb(boolean enable) {
        reverb = enable;
        return 0;
    }

    /** Pushes the picture in place of the camera; with save it is also kept in the cache folder. */
    @Override
    public void pushExternalPic(Bitmap bitmap, boolean save) {
        externalPic = bitmap;
        if (save && bitmap != null && context != null) {
            try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "external_pic.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                KkLog.error(TAG, "pushExternalPic save: " + e);
            }
        }
    }

    @Override
    public void setStickPicNew(String filePath) {
        stickPic = filePath;
    }

    @Override
    public void setEffectType(int type, EffectParam mEffectParam) {
        effectType = type;
        effectParam = mEffectParam;
    }

    @Override
    public void setAudioDataCallbackInterface(MAudioRecord.AudioDataCallbackInterface audioDataCallbackInterface) {
        audioDataCallback = audioDataCallbackInterface;
    }

    @Override
    public void setAudioProcess(boolean use) {
        audioProcess = use;
    }

    @Override
    public MyEngineEventHandler getEngineEventHandler() {
        return eventHandler;
    }

    @Override
    public boolean isTextureEncodeSupported() {
        return textureEncode && android.os.Build.VERSION.SDK_INT >= 18;
    }

    @Override
    public CameraCapture getCamCapture() {
        return camera;
    }

    @Override
    public int switchCamera() {
        return camera.switchCamera();
    }

    /** Draws the view into a bitmap of the given size and hands it to the callbacks. */
    @Override
    public boolean glCapture(SurfaceView mainGLSurfaceView, BitmapReadyCallbacks callbacks, int width, int height) {
        if (mainGLSurfaceView == null || callbacks == null || width <= 0 || height <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (android.os.Build.VERSION.SDK_INT >= 24 && mainGLSurfaceView.getHolder().getSurface().isValid()) {
            PixelCopy.request(mainGLSurfaceView, bitmap, result -> {
                snapshot = bitmap;
                callbacks.onBitmapReady(bitmap);
            }, main);
            return true;
        }
        Canvas canvas = new Canvas(bitmap);
        if (mainGLSurfaceView.getWidth() > 0 && mainGLSurfaceView.getHeight() > 0) {
            canvas.scale((float) width / mainGLSurfaceView.getWidth(), (float) height / mainGLSurfaceView.getHeight());
        }
        mainGLSurfaceView.draw(canvas);
        snapshot = bitmap;
        callbacks.onBitmapReady(bitmap);
        return true;
    }

    /** The last picture taken by glCapture, or the external picture being pushed. */
    @Override
    public Bitmap getBmp() {
        return snapshot != null ? snapshot : externalPic;
    }

    /** Starting a snap drops the previous picture. */
    @Override
    public void startSnap(boolean isSnap) {
        if (isSnap) {
            snapshot = null;
        }
    }

    @Override
    public Camera.Size getPreviewSize() {
        return camera.getPreviewSize();
    }

    /** The host pushed to (kk type), or "" when not pushing to an address. */
    @Override
    public String getPushIp() {
        return pushUrl == null ? "" : String.valueOf(Uri.parse(pushUrl).getHost());
    }
}
