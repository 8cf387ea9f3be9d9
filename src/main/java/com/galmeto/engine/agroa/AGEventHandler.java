/*
 * Callback contract for code that wants Agora engine events. MyEngineEventHandler forwards every
 * one of these methods, with the SDK's own arguments, to each registered implementation.
 */
package com.galmeto.engine.agroa;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AGEventHandler {
    /**
     * uid arrives as a signed int, so ids above Integer.MAX_VALUE show up negative;
     * MyEngineEventHandler logs the unsigned form using uid & 0xFFFFFFFFL.
     */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed);
    public void onStreamPublished(String url, int error);
    public void onRtmpStreamingStateChanged(String url, int state, int errCode);
    public void onWarning(int warn);
    public void onError(int err);
    /**
     * speakers is the SDK's own array, and the same reference is passed to every registered
     * handler.
     */
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);
    public void onAudioMixingStateChanged(int state, int errCode);
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);
    public void onLastmileQuality(int quality);
    public void onNetworkQuality(int uid, int txQuality, int rxQuality);
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats);
    public void onUserJoined(int uid, int elapsed);
    public void onUserMuteAudio(int uid, boolean muted);
    public void onUserMuteVideo(int uid, boolean muted);
    public void onUserOffline(int uid, int reason);
    public void onConnectionLost();
    public void onConnectionInterrupted();
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed);
}
