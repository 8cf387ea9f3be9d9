package com.galmeto.meshow.room.multiple;

import android.view.SurfaceView;

import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkpush.base.PushEventAdapter;

/**
 * The push engine's callbacks as the multi-video managers take them: views, channel, camera and
 * connection events are passed on under their own names. Mixing, bit-rate and status events are
 * not used by these rooms and are ignored; no custom mixing region is given (the engine uses its
 * default).
 */
public abstract class RtcEventListener extends PushEventAdapter {

    public abstract void onPreviewStarted();

    public abstract void onOpenCameraFailed();

    public abstract void onStreamStarted();

    public abstract void onStreamStopped();

    public abstract void onStreamMuted(int reason, int type);

    public abstract void onJoinChannelSuccess(String channel, int uid);

    public abstract void onCreatePreviewSurface(long uid, SurfaceView surfaceV);

    public abstract void onCreateRenderView(long uid, SurfaceView surfaceV);

    public abstract void onSwitchCameraFront();

    public abstract void onSwitchCameraBack();

    public abstract void onRemoteMuted();

    public abstract void onConnectionReconnect(boolean successful);

    @Override
    public void onPrepared() {
        onPreviewStarted();
    }

    @Override
    public void onConnected() {
        onStreamStarted();
    }

    @Override
    public void onStopped() {
        onStreamStopped();
    }

    @Override
    public void onMuted() {
        onRemoteMuted();
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        onStreamMuted(isMute ? 1 : 0, 0);
    }

    @Override
    public void onJoinChannel(String channel, int uid) {
        onJoinChannelSuccess(channel, uid);
    }

    @Override
    public void setLocalView(long userId, SurfaceView surface) {
        onCreatePreviewSurface(userId, surface);
    }

    @Override
    public void setRemoteView(long userId, SurfaceView surface) {
        onCreateRenderView(userId, surface);
    }

    /** The engine reports camera 1 (front) here and the back camera through onToggleFlash. */
    @Override
    public void onCameraSwitch() {
        onSwitchCameraFront();
    }

    @Override
    public void onToggleFlash() {
        onSwitchCameraBack();
    }

    @Override
    public void onRecoverableError(boolean isIgnore2Msg) {
        onConnectionReconnect(isIgnore2Msg);
    }

    /** Engine error 1001: the capture could not start. */
    @Override
    public void onPushFailed2() {
        onOpenCameraFailed();
    }

    @Override
    public Region2 getRoomInfo(long roomId) {
        return null;
    }

    @Override
    public void releaseView() {
    }

    @Override
    public void onResumeCapture() {
    }

    @Override
    public void onStatusChanged() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onCodeRate(int rate) {
    }

    @Override
    public void onUnmuted() {
    }

    @Override
    public void onMixingVolume(int state, int errorCode) {
    }

    @Override
    public void onServerError() {
    }

    @Override
    public void onMixingPlaying() {
    }

    @Override
    public void onMixingPaused() {
    }

    @Override
    public void onMixingResumed() {
    }

    @Override
    public void onMixingStopped() {
    }
}
