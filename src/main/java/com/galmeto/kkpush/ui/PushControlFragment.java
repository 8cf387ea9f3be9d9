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

/**
 * Push control screen with buttons that drive the push activity. Most push callbacks here are
 * empty; only mic, flash and flip changes show toasts.
 */
public class PushControlFragment extends BaseKKPushFragment {

    @Override
    public void onFlipOn() {
        AppUtils.showToastCompat(getPushActivity(), R.string.kk_push_filp_on);
    }

    @Override
    public void onFlipOff() {
        AppUtils.showToastCompat(getPushActivity(), R.string.kk_push_filp_off);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the fragment manager add the view. Passing true
        // would make inflate return the parent instead.
        return inflater.inflate(getLayoutResId(), parent, false);
    }

    @Override
    public void onFlashOff() {
        AppUtils.showToastCompat(getPushActivity(), R.string.kk_push_camera_flash_off);
    }

    @Override
    public MessageListener createMessageListener() {
        // Returns a new listener on every call, tied to this fragment.
        return new PushMessageListener(this);
    }

    @Override
    public void onMicOff() {
        AppUtils.showToastCompat(getPushActivity(), R.string.kk_push_mic_off);
    }

    @Override
    public void onFlashOn() {
        AppUtils.showToastCompat(getPushActivity(), R.string.kk_push_camera_flash_on);
    }

    @Override
    public void onMicOn() {
        AppUtils.showToastCompat(getPushActivity(), R.string.kk_push_mic_on);
    }

    @Override
    public void onSpeakerOn() {
    }

    @Override
    public void onSpeakerOff() {
    }

    @Override
    public void onUserLeft(long uid) {
    }

    /**
     * Subclasses override this to supply another layout. It must contain every button id that
     * bindControlButtons looks up.
     */
    protected int getLayoutResId() {
        return R.layout.kk_push_hori_fragment;
    }

    @Override
    public void onRoomMuted() {
    }

    /**
     * Always reports 0. Callers get no real status from this fragment.
     */
    @Override
    public int getPushStatus() {
        return 0;
    }

    @Override
    public Region2 getRegion(long uid) {
        // Always null, so callers must handle a missing region.
        return null;
    }

    @Override
    public void onPlayerEvent(int g, boolean playEnd, long playRet, int playErrReason) {

    }

    @Override
    public void onStateChanged(int oldState) {

    }

    @Override
    protected void onRoomInfoReady() {
    }

    @Override
    public void onUserStatus(long uid, int state) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding runs after the base setup completes.
        super.onViewCreated(view, savedInstanceState);
        bindControlButtons();
    }

    @Override
    public void onPinchZoom(float scale, float cameraZoom) {

    }

    @Override
    public boolean onRecoverableError(boolean recoverable) {
        // Always false, whatever the recoverable flag says.
        return false;
    }

    /**
     * Each button id must exist in the layout, or findViewById returns null and the click binding
     * throws. notifyViewCreated runs only after every listener is attached.
     */
    private void bindControlButtons() {
        rootView.findViewById(R.id.start_push_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPushActivity().startPush();
            }
        });
        rootView.findViewById(R.id.stop_push_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPushActivity().stopPush();
            }
        });
        rootView.findViewById(R.id.restart_push_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPushActivity().restartPush();
            }
        });
        rootView.findViewById(R.id.switch_cmera_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPushActivity().switchCamera();
            }
        });
        rootView.findViewById(R.id.switch_flash_on_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPushActivity().switchFlash();
            }
        });
        rootView.findViewById(R.id.switch_mic_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPushActivity().switchMic();
            }
        });
        rootView.findViewById(R.id.switch_flip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPushActivity().switchFlip();
            }
        });
        rootView.findViewById(R.id.switch_hv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orientation goes through pushController; the other buttons call the push
                // activity directly.
                pushController.switchOrientation();
            }
        });
        notifyViewCreated();
    }

    @Override
    public void onLocalViewReady(long uid, SurfaceView surfaceView) {

    }

    @Override
    public void onRemoteViewReady(long uid, SurfaceView surfaceView) {
    }

    @Override
    public void onJoinChannel(String channel, int optionalUid) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onResumeCapture() {

    }

    @Override
    public void onUserJoined(int optionalUid) {

    }

    @Override
    public void onNetworkBlocked() {

    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onCameraSwitch() {

    }

    @Override
    public void onPushFailed() {

    }

    @Override
    public void onTick() {

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    @Override
    public void onError(int errCode) {

    }

    @Override
    public void onSessionEnd() {

    }

    @Override
    public void onServerError() {

    }

    @Override
    protected void onRoomInfoLoadFailed() {

    }

    @Override
    public void onPushError() {

    }

    @Override
    public void onPushFailed2() {

    }

    @Override
    public void onPushTimeout() {

    }

    @Override
    public void onNewIntent(Intent intent, boolean createOrNew) {

    }

    @Override
    public void onMixingStopped() {
    }

    @Override
    public void onMuteChanged(boolean mute) {

    }

    @Override
    public void onToggleFlash() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void showPop() {

    }

    @Override
    public void onPushPaused() {
    }

    @Override
    public void onPushResumed() {
    }

    @Override
    public void onPushReady() {

    }

    @Override
    public void onMixingResumed() {
    }

    @Override
    public int getPushMode() {
        // Always reports mode 0.
        return 0;
    }

    @Override
    public void onPushStatus(int pushStatus) {

    }

    @Override
    public void onPushStopped() {

    }

    @Override
    public void onNetworkLevel(int level) {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onMixingPlaying() {

    }

}
