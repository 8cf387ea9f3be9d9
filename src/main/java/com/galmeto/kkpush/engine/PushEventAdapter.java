/*
 * AgoraEngineWrapper and its subclass call into this type. Engine events arrive as onJoinChannel,
 * onUserJoined, onUserOffline and onAudioVolumeIndication. setRemoteView is called once a remote
 * render view is built. Error codes arrive as onServerError, onNetworkError, onPushError,
 * onPushFailed2, onPushTimeout, releaseView or onError.
 */
package com.galmeto.kkpush.engine;

import android.view.SurfaceView;

import com.galmeto.kkpush.base.PushController;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Base listener that turns most PushController callbacks into no-ops. Subclasses must still
 * implement onUserOffline, setRemoteView, onJoinChannel and onAudioVolumeIndication. Every
 * other event may be overridden only where it matters.
 */
public abstract class PushEventAdapter implements PushController {

    /**
     * Takes a long uid; AgoraEngineWrapper passes an int, which widens without loss.
     */
    @Override
    public abstract void onUserOffline(long uid, int reason);
    @Override
    public abstract void setRemoteView(long uid, SurfaceView view);
    @Override
    public abstract void onJoinChannel(String channel, int optionalUid);

    @Override
    public void onConnected() {}

    @Override
    public void onUserJoined(int optionalUid) {}

    @Override
    public void onCameraSwitch() {}

    @Override
    public void onRetry() {}

    @Override
    public void onPushFailed() {}

    @Override
    public abstract void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    /**
     * Receives every error code that AgoraEngineWrapper.onError has no dedicated callback for;
     * nothing happens unless a subclass overrides it.
     */
    @Override
    public void onError(int errCode) {}
    @Override
    public void onPushError() {}
    @Override
    public void onNetworkError(){}
    @Override
    public void onPushFailed2() {}
    @Override
    public void onPushTimeout() {}

    public void onFlashOff() {}
    public void onFlashOn() {}
    @Override
    public void onMuted() {}
    @Override
    public void onUnmuted() {}
    @Override
    public void onToggleFlash(){}

    @Override
    public void onServerError(){}

    @Override
    public void onResumed(){}
    @Override
    public void onMuteChanged(boolean isMute){}

    @Override
    public void setLocalView(long uid, SurfaceView view) {
    }

    /**
     * AgoraEngineWrapper routes one specific error code here, so overriding this is how a subclass
     * reacts to that code.
     */
    @Override
    public void releaseView() {
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onConnectionInterrupted() {
    }

    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onResumeCapture() {

    }

    // The stream-state events of the base push listener, ignored unless overridden.
    @Override
    public void onStatusChanged() {}

    @Override
    public void onPrepared() {}

    @Override
    public void onStopped() {}

    @Override
    public void onCodeRate(int rate) {}

    @Override
    public void onConnectTimeout() {}

    @Override
    public void onNetworkBlocked() {}

}
