/*
 * Provides a push-control screen on top of BaseKKPushFragment. It inflates its layout, wires eight
 * buttons to push, camera, flash, mic, mirror and orientation actions, and answers mirror, flash
 * and mic callbacks with toasts. Most clicks go to getRoomView(), but orientation goes straight to
 * pushController. Most other callbacks are empty, so those events change nothing visible on this
 * screen.
 */
package com.galmeto.kkpush.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkpush.R;
import com.galmeto.kkpush.callback.PushMessageListener;
import com.galmeto.kkpush.room.BaseKKPushFragment;

import io.agora.rtc.IRtcEngineEventHandler;

public class PushControlFragment extends BaseKKPushFragment {

    /**
     * Always shows the "on" message; the "off" text appears only through onFlipOff.
     */
    @Override
    public void onMirrorChanged() {
        AppUtils.showToastCompat(getRoomView(), R.string.kk_push_filp_on);
    }

    public void onFlipOff() {
        AppUtils.showToastCompat(getRoomView(), R.string.kk_push_filp_off);
    }

    /**
     * With attachToRoot false, inflate returns the inflated layout itself rather than the parent,
     * which only supplies layout parameters.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), parent, false);
    }

    @Override
    public void onFlashOff() {
        AppUtils.showToastCompat(getRoomView(), R.string.kk_push_camera_flash_off);
    }

    /**
     * Each call builds a new PushMessageListener bound to this fragment.
     */
    @Override
    public MessageListener createRoomAdapter() {
        return new PushMessageListener(this);
    }

    @Override
    public void onMicOff() {
        AppUtils.showToastCompat(getRoomView(), R.string.kk_push_mic_off);
    }

    @Override
    public void onFlashOn() {
        AppUtils.showToastCompat(getRoomView(), R.string.kk_push_camera_flash_on);
    }

    @Override
    public void onMicOn() {
        AppUtils.showToastCompat(getRoomView(), R.string.kk_push_mic_on);
    }

    public void onSpeakerOn() {
    }

    public void onSpeakerOff() {
    }

    @Override
    public void onTargetChanged(long uid) {
    }

    /**
     * Read by createView, so a subclass can swap the layout here. Any replacement must keep the
     * button ids that bindControlButtons looks up.
     */
    protected int getLayoutResId() {
        return R.layout.kk_push_hori_fragment;
    }

    public void onRoomMuted() {
    }

    /**
     * Fixed at 0 regardless of room state.
     */
    @Override
    public int getFragmentType() {
        return 0;
    }

    /**
     * No region is known for any uid, so callers always receive null.
     */
    @Override
    public Region2 getUserRegion(long uid) {
        return null;
    }

    public void onPlayerEvent(int g, boolean playEnd, long playRet, int playErrReason) {

    }

    public void onStateChanged(int oldState) {

    }

    @Override
    protected void onRoomInfoReady() {
    }

    @Override
    public void onUserIndexChanged(long uid, int state) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindControlButtons();
    }

    @Override
    public void onFocusPoint(float scale, float cameraZoom) {

    }

    /**
     * Returning false leaves the back press unhandled by this fragment, whatever recoverable is.
     */
    @Override
    public boolean handleBackPressed(boolean recoverable) {
        return false;
    }

    /**
     * Each id must exist in the inflated layout; otherwise findViewById returns null and
     * setOnClickListener throws.
     */
    private void bindControlButtons() {
        rootView.findViewById(R.id.start_push_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomView().startPush();
            }
        });
        rootView.findViewById(R.id.stop_push_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomView().stopPush();
            }
        });
        rootView.findViewById(R.id.restart_push_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomView().restartPush();
            }
        });
        rootView.findViewById(R.id.switch_cmera_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomView().switchCamera();
            }
        });
        rootView.findViewById(R.id.switch_flash_on_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomView().switchFlash();
            }
        });
        rootView.findViewById(R.id.switch_mic_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomView().switchMic();
            }
        });
        rootView.findViewById(R.id.switch_flip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomView().switchMirror();
            }
        });
        // Unlike the other seven buttons, orientation goes through pushController instead of
        // getRoomView().
        rootView.findViewById(R.id.switch_hv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushController.switchOrientation();
            }
        });
        // Runs only after all eight click listeners are attached.
        notifyViewCreated();
    }

    @Override
    public void onPreviewSurfaceCreated(long uid, SurfaceView surfaceView) {

    }

    @Override
    public void onUserSurfaceCreated(long uid, SurfaceView surfaceView) {
    }

    @Override
    public void onUserAudioStateChanged(String channel, int optionalUid) {

    }

    public void onRetry() {

    }

    public void onResumeCapture() {

    }

    @Override
    public void onIndexSelected(int optionalUid) {

    }

    public void onNetworkBlocked() {

    }

    @Override
    public void onRoomChanged(int width, int height) {

    }

    @Override
    public void onCameraSwitched() {

    }

    @Override
    public void onPushFailed() {

    }

    @Override
    public void refreshMessages() {

    }

    /**
     * Volume reports are dropped; speakers is never read, so a null or empty array does no harm
     * here.
     */
    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    /**
     * Error codes reaching this screen are ignored, so no toast appears for them.
     */
    @Override
    public void onError(int errCode) {

    }

    @Override
    public void onRoomExit() {

    }

    public void onServerError() {

    }

    @Override
    protected void onRoomInfoLoadFailed() {

    }

    public void onPushError() {

    }

    public void onPushFailed2() {

    }

    public void onPushTimeout() {

    }

    /**
     * A new intent is ignored whether createOrNew is true or false.
     */
    @Override
    public void onNewIntent(Intent intent, boolean createOrNew) {

    }

    public void onMixingStopped() {
    }

    @Override
    public void onSwitchAudioMode(boolean mute) {

    }

    public void onToggleFlash() {

    }

    @Override
    public void onPushRestart() {

    }

    @Override
    public void onRoomStateChanged() {

    }

    @Override
    public void onPushConnecting() {

    }

    @Override
    public void showPop() {

    }

    @Override
    public void onCameraStop() {
    }

    @Override
    public void onCameraStart() {
    }

    @Override
    public void onStartPushSuccess() {

    }

    public void onMixingResumed() {
    }

    public int getPushMode() {
        return 0;
    }

    /**
     * Push status changes leave this screen unchanged.
     */
    @Override
    public void onPushStateChanged(int pushStatus) {

    }

    @Override
    public void onStopPush() {

    }

    @Override
    public void onPushTypeChanged(int level) {

    }

    public void onNetworkError() {

    }

    public void onMixingPlaying() {

    }

    /**
     * Push success, like push failure, shows nothing; only mirror, flash and mic events produce
     * toasts here.
     */
    @Override
    public void onPushSuccess() {
    }

    @Override
    public void onFirstFrame() {
    }

    @Override
    public void onFinishClicked() {
    }

    @Override
    public void onFilterChanged() {
    }

    @Override
    public void onLinkAccepted() {
    }

    @Override
    public void onLinkRefused() {
    }

    @Override
    public void onLinkStart() {
    }

    @Override
    public void onLinkError() {
    }

    @Override
    public void onLinkTimeout() {
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onLinkStop() {
    }

    @Override
    public void onBeautyChanged() {
    }

    @Override
    public void onGetSocketUrlStart() {
    }

    @Override
    public void onGetSocketUrlFailed(long code) {
    }

    @Override
    public void setStatusBarShown(boolean shown) {
    }

    @Override
    public void adjustForStatusBar(boolean shown) {
    }

    /**
     * Size changes are ignored, so the layout is not adjusted here.
     */
    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }
}
