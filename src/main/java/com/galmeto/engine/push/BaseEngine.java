package com.galmeto.engine.push;

/**
 * Base of the push engines: the listener that receives their push events (connect, failure,
 * bitrate changes, sent counts) and the address of the server they push to.
 */
public abstract class BaseEngine {

    public interface OnPushMessageListener {
        void onPushMessage(int messageType, Object data, Object args);
    }

    public abstract String getPushIp();

    // State shared with the encoders of a push.
    protected PushParam pushParam;
    protected int pushStatus;
    /** Non-zero while the engine exists (the native library's handle). */
    protected long engineHandle;
    protected EncodeVideo encodeVideo;
    protected EncodeAudio encodeAudio;
    protected TextureEncoder textureEncoder;
    protected com.galmeto.engine.record.MediaAudioEncoder mediaAudioEncoder;
    protected final java.util.concurrent.LinkedBlockingQueue<SendData> videoQueue = new java.util.concurrent.LinkedBlockingQueue<>();
    protected final java.util.concurrent.LinkedBlockingQueue<SendData> audioQueue = new java.util.concurrent.LinkedBlockingQueue<>();
    protected SendData videoData;
    protected SendData audioData;
    /** Time of the first audio sample of the push; frame times count from it. */
    protected long startPushTime;
    protected int videoBufSize;
    private boolean adaptiveBitrate = true;

    public abstract void setVideoFlip(int flip);

    public abstract int setVideoRotate(int rotate);

    public abstract int pushAudioData(byte[] data, int len, long pts);

    public abstract void setEffect(int beautyParam, com.galmeto.engine.live.EffectParam param, int engineType);

    public boolean getIsAdaptiveBitrate() {
        return adaptiveBitrate;
    }

    public void setIsAdaptiveBitrate(boolean adaptive) {
        adaptiveBitrate = adaptive;
    }

    // ---- The native push library (RTMP sender) is not part of this build. These methods are its
    // plain stand-in: they keep the sender's state (handle, url, muted, flip, rotation, rect,
    // bytes handed over) and answer 0 for success as the library does; no data leaves the device.

    private String pushUrl;
    private boolean muted;
    private boolean runBackground;
    private boolean changeBitRate;
    private boolean noVideoPrePush;
    private int flip;
    private int[] flipMult;
    private int rotate;
    private MRect videoRect;
    private int previewWidth, previewHeight, previewFormat;
    private long sentBytes;

    long native_create(PushParam param) {
        if (param == null) return -1;
        engineHandle = System.identityHashCode(this) | 1L;
        return 0;
    }

    int native_setChangeBitRate(boolean flag) {
        changeBitRate = flag;
        return 0;
    }

    int native_setNoVideoPrePush(boolean flag) {
        noVideoPrePush = flag;
        return 0;
    }

    int native_setPreviewSizeFormat(int width, int height, int format) {
        if (width <= 0 || height <= 0) return -1;
        previewWidth = width;
        previewHeight = height;
        previewFormat = format;
        return 0;
    }

    /** The host of the push url, or "" before a push started. */
    String native_getPushIp() {
        if (pushUrl == null) return "";
        String host = android.net.Uri.parse(pushUrl).getHost();
        return host == null ? "" : host;
    }

    int native_getPushDelay() {
        return videoQueue.size() + audioQueue.size();
    }

    boolean native_isMuted() {
        return muted;
    }

    int native_setMuted(boolean mute) {
        muted = mute;
        return 0;
    }

    void native_setVideoFlip(int flip) {
        this.flip = flip;
    }

    void native_setVideoFlipMult(int[] flips) {
        flipMult = flips.clone();
    }

    int native_setVideoRect(MRect rect) {
        videoRect = rect;
        return 0;
    }

    int native_setVideoRotate(int rotate) {
        if (rotate % 90 != 0) return -1;
        this.rotate = rotate;
        return 0;
    }

    int native_pushVideoData(byte[] data, int offset, long pts, boolean adaptive) {
        if (pushUrl == null || data == null) return -1;
        synchronized (this) { sentBytes += data.length - offset; }
        return 0;
    }

    int native_pushAudioData(byte[] data, int len, long pts) {
        if (pushUrl == null || data == null) return -1;
        synchronized (this) { sentBytes += len; }
        return 0;
    }

    int native_startPush(String url) {
        if (engineHandle == 0 || url == null || url.isEmpty()) return -1;
        pushUrl = url;
        synchronized (this) { sentBytes = 0; }
        return 0;
    }

    int native_stopPush() {
        if (pushUrl == null) return -1;
        pushUrl = null;
        return 0;
    }

    int native_setRunBackGround(boolean background) {
        runBackground = background;
        return 0;
    }

    int native_destory() {
        pushUrl = null;
        return 0;
    }

    /** Bytes handed to the sender since the push started. */
    public long getSentBytes() {
        synchronized (this) { return sentBytes; }
    }
}
