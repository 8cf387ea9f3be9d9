package com.galmeto.kkpush.base;


import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The interface Receiver event callback.
 */
public interface PushListener extends com.galmeto.kkpush.push.PushListener {

    /**
     * On join room success.
     *
     * @param channel the channel
     * @param uid     the uid
     */
    void onJoinChannel(String channel, int uid);

    /**
     * On user joined.
     *
     * @param uid the uid
     */
    void onUserJoined(int uid);

    /**
     * uid is the engine's int uid, widened to long. reason is passed on unchanged.
     */
    void onUserOffline(long uid, int reason);

    /**
     * On mixing volume.
     *
     * @param state
     * @param errorCode
     */
    void onMixingVolume(int state, int errorCode);

    /**
     * The controller forwards the speakers array and total volume exactly as the engine delivers
     * them.
     */
    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    /**
     * On connection lost.
     */
    void onConnectionLost();

    /**
     * On connection interrupted.
     */
    void onConnectionInterrupted();

    /**
     * On error.
     *
     * @param err the err
     */
    void onError(int err);

    /**
     * On server error.
     */
    void onServerError();

    /**
     * On recoverable error.
     */
    void onRecoverableError(boolean isIgnore2Msg);

    /**
     * On network error.
     */
    void onNetworkError();

    /**
     * On push error.
     */
    void onPushError();

    /**
     * Raised by the controller for engine error 1001.
     */
    void onPushFailed2();

    /**
     * Raised by the controller for engine error 1002.
     */
    void onPushTimeout();

    /**
     * On mixing playing.
     */
    void onMixingPlaying();

    void onMixingPaused();

    void onMixingResumed();

    /**
     * Raised for engine error 1003 through onError, not from a mixing state change.
     */
    void onMixingStopped();

}
