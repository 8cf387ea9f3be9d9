package com.galmeto.engine.push;

/**
 * Settings of one push: audio format, video size and format, encoder type (1 soft, 2 hardware)
 * and push mode (2 smooth, frames from the texture encoder).
 */
public class PushParam {
    public static final int KKPUSH_STATUS_START = 1;

    private int audioChannel = 1;
    private int audioSampleRate = 44100;
    private int videoFormat = android.graphics.ImageFormat.NV21;
    private int dstVideoFormat;
    private int videoWidth = 360;
    private int videoHeight = 640;
    private int encodeType = 2;
    private int pushMode = 1;
    private MRect videoRect;

    /** kind 1: audio channels, kind 2: audio sample rate, kind 3: video format (NV21 only). */
    public static boolean checkSupportType(int value, int kind) {
        switch (kind) {
            case 1:
                return value == 1 || value == 2;
            case 2:
                return value == 8000 || value == 16000 || value == 22050 || value == 32000
                        || value == 44100 || value == 48000;
            case 3:
                return value == android.graphics.ImageFormat.NV21;
            default:
                return false;
        }
    }

    public int getAudioChannel() { return audioChannel; }
    public void setAudioChannel(int v) { audioChannel = v; }
    public int getAudioSampleRate() { return audioSampleRate; }
    public void setAudioSampleRate(int v) { audioSampleRate = v; }
    public int getVideoFormat() { return videoFormat; }
    public void setVideoFormat(int v) { videoFormat = v; }
    public int getDstVideoFormat() { return dstVideoFormat; }
    public void setDstVideoFormat(int v) { dstVideoFormat = v; }
    public int getVideoWidth() { return videoWidth; }
    public void setVideoWidth(int v) { videoWidth = v; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoHeight(int v) { videoHeight = v; }
    public int getEncodeType() { return encodeType; }
    public void setEncodeType(int v) { encodeType = v; }
    public int getPushMode() { return pushMode; }
    public void setPushMode(int v) { pushMode = v; }
    public MRect getVideoRect() { return videoRect; }
    public void setVideoRect(MRect r) { videoRect = r; }
}
