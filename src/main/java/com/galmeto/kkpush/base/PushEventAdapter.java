/*
 * Implements every PushController callback as an empty method. A room listener can extend it and
 * override only the events it handles.
 */
package com.galmeto.kkpush.base;

import io.agora.rtc.IRtcEngineEventHandler;

public abstract class PushEventAdapter implements PushController {
    @Override
    public void onConnected() {}

    @Override
    public void onPushFailed() {}

    @Override
    public void onMuteChanged(boolean isMute) {}

    @Override
    public void onPushError() {}

    @Override
    public void onRetry() {}

    @Override
    public void onConnectFailed() {}

    @Override
    public void onPushTimeout() {}

    @Override
    public void onConnectTimeout() {}

    @Override
    public void onNetworkError() {}

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {}

    @Override
    public void onError(int err) {}

    @Override
    public void onNetworkBlocked() {}

    @Override
    public void onServerError() {}

    @Override
    public void onResumed() {}

    @Override
    public void onResumeCapture() {}

    public void onPausedCapture() {}

    // Views, camera, peers and mixing are ignored unless a room overrides them.
    @Override
    public void releaseView() {}

    @Override
    public void onCameraSwitch() {}

    @Override
    public void onToggleFlash() {}

    @Override
    public void onUserJoined(int uid) {}

    @Override
    public void onMixingVolume(int state, int errorCode) {}

    @Override
    public void onRecoverableError(boolean isIgnore2Msg) {}

    @Override
    public void onMixingPlaying() {}

    @Override
    public void onMixingPaused() {}

    @Override
    public void onMixingResumed() {}

    @Override
    public void onMixingStopped() {}
}
