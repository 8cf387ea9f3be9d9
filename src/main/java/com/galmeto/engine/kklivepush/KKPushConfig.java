package com.galmeto.engine.kklivepush;

/**
 * The settings of one push: RTC channel and role, video and audio encoding, and the Agora-side
 * video figures. The config an engine was last given (configEngine) is the current one
 * ({@link #getInstance()}); its mic mode is 2 while a mixed (linked-mic) stream is pushed, 1
 * while a single one is, 0 otherwise.
 */
public class KKPushConfig {
    private static KKPushConfig current = new KKPushConfig();

    private int uid;
    private int clientRole;
    private int videoWidth;
    private int videoHeight;
    private int videoFrameRate;
    private int videoBitRate;
    private int videoWidth_Agora;
    private int videoHeight_Agora;
    private int videoFrameRate_Agora;
    private int videoBitRate_Agora;
    private int videoProfile;
    private int videoFormat;
    private int audioBitRate;
    private int audioChannel;
    private int audioSampleRate;
    private int audioprofile_Agora;
    private int audioscenario_Agora;
    private int crf;
    private int encodeType;
    private int logFlag;
    private int profile;
    private String appID;
    private String channelKey;
    private String channelName;
    private String permissionKey;
    private boolean audioAec;
    private boolean dynamicRate;
    private boolean noVideo;
    private boolean wapWidthAndHeight;
    private int micMode;

    public static KKPushConfig getInstance() {
        return current;
    }

    static void setCurrent(KKPushConfig config) {
        current = config;
    }

    public int getMicMode() {
        return micMode;
    }

    void setMicMode(int micMode) {
        this.micMode = micMode;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getClientRole() {
        return clientRole;
    }

    public void setClientRole(int clientRole) {
        this.clientRole = clientRole;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public void setVideoWidth_Agora(int videoWidth_Agora) {
        this.videoWidth_Agora = videoWidth_Agora;
    }

    public void setVideoHeight_Agora(int videoHeight_Agora) {
        this.videoHeight_Agora = videoHeight_Agora;
    }

    public void setVideoFrameRate_Agora(int videoFrameRate_Agora) {
        this.videoFrameRate_Agora = videoFrameRate_Agora;
    }

    public void setVideoBitRate_Agora(int videoBitRate_Agora) {
        this.videoBitRate_Agora = videoBitRate_Agora;
    }

    public void setVideoProfile(int videoProfile) {
        this.videoProfile = videoProfile;
    }

    public void setVideoFormat(int videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public void setAudioChannel(int audioChannel) {
        this.audioChannel = audioChannel;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public void setAudioprofile_Agora(int audioprofile_Agora) {
        this.audioprofile_Agora = audioprofile_Agora;
    }

    public void setAudioscenario_Agora(int audioscenario_Agora) {
        this.audioscenario_Agora = audioscenario_Agora;
    }

    public void setCrf(int crf) {
        this.crf = crf;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setLogFlag(int logFlag) {
        this.logFlag = logFlag;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setPermissionKey(String permissionKey) {
        this.permissionKey = permissionKey;
    }

    public void setAudioAec(boolean audioAec) {
        this.audioAec = audioAec;
    }

    public void setDynamicRate(boolean dynamicRate) {
        this.dynamicRate = dynamicRate;
    }

    public boolean isNoVideo() {
        return noVideo;
    }

    public void setNoVideo(boolean noVideo) {
        this.noVideo = noVideo;
    }

    public void setWapWidthAndHeight(boolean wapWidthAndHeight) {
        this.wapWidthAndHeight = wapWidthAndHeight;
    }
}
