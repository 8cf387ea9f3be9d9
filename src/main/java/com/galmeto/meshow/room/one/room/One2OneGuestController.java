/*
 * Guest-side bottom bar of a one-to-one call, built on One2OneBottomController. The camera button
 * opens a CameraSettingPop, but only while the engine is pushing. That popup either switches the
 * camera through the ActionListener or toggles the guest camera state through setLiveState, which
 * updates the server message, the engine, the mirror setting, the local cover and the popup's own
 * state together. Each timer tick is formatted into the time label with either the free-trial
 * suffix or the charge label, using the charge info held by the base class, and a
 * RoomStateListener, if set, hears when the camera popup opens and closes.
 */
package com.galmeto.meshow.room.one.room;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloMsgSender;
import com.galmeto.meshow.room.poplayout.CameraSettingPop;

public class One2OneGuestController extends One2OneBottomController {

    /**
     * Created on first show and kept until release(); setLiveState updates it only if it exists.
     */
    private CameraSettingPop guestPopup;

    private RoomStateListener stateListener;

    public One2OneGuestController(Context context, View root, PopupHelper popupManager, One2OneVideoController videoController, ActionListener actionListener) {
        super(context, root, popupManager, videoController, actionListener);
        // Replaces the gift label text with the guest-side string.
        giftLabel.setText(context.getResources().getString(R.string.one2one_guest_gift_label_str));
    }

    /**
     * Dismisses whatever popup is showing first, so only one is visible, then reports the show to
     * stateListener.
     */
    private void showGuestPopup() {
        if (popupManager == null) {
            return;
        }

        if (popupManager.isShowing()) {
            popupManager.dismiss();
        }

        if (guestPopup == null) {
            guestPopup = new CameraSettingPop(context, true, popupListener);
        }
        popupManager.show(guestPopup);
        popupManager.showAtAnchor();
        if (stateListener != null) {
            stateListener.onPopupShown();
        }
    }

    private CameraSettingPop.CameraSettingListener popupListener = new CameraSettingPop.CameraSettingListener() {
        @Override
        public void onSwitchClick() {
            if (actionListener != null) {
                actionListener.onCameraSwitch();
            }
        }

        @Override
        public void onStatusClick() {
            // Needed because setLiveState uses videoController without its own check.
            if (videoController == null) {
                return;
            }

            // When isChannelReady (the engine's audio-muted flag) is true, setLiveState(false)
            // runs; otherwise setLiveState(true) runs.
            if (videoController.isChannelReady()) {
                setLiveState(false);
            } else {
                setLiveState(true);
            }
        }

        @Override
        public void onDismiss() {
            if (stateListener != null) {
                stateListener.onPopupDismissed();
            }
        }
    };

    /**
     * Posts again to uiHandler even though ticks already arrive on it, so the label changes after
     * the current message; payType and chargeAmount are read when the runnable runs. The label is
     * made visible on every tick because showConnectingState hides it.
     */
    @Override
    protected void updateTime(final long time) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (timeView.getVisibility() != View.VISIBLE) {
                    timeView.setVisibility(View.VISIBLE);
                }

                // payType 为 2 时是免费体验
                if (payType == 2) {
                    timeView.setText(AppUtils.formatDurationHms(time) + context.getResources().getString(R.string.kk_one2one_guest_free_exprience));
                } else {
                    timeView.setText(AppUtils.formatDurationHms(time) + context.getResources().getString(R.string.kk_one2one_guest_money_label, chargeAmount + ""));
                }

                timeView.invalidate();
            }
        });
    }

    /**
     * The two branches mirror each other. true sends cameraOn, passes 0 to the engine, turns
     * mirroring off, shows the small-view cover and passes false to the popup; false sends
     * cameraOff, passes 1, turns mirroring on, hides the cover and passes true. videoController
     * must be non-null, so this must not run after release().
     */
    public void setLiveState(boolean enabled) {
        if (enabled) {
            PomeloMsgSender.cameraOn();
            videoController.setVideoQuality(0);
            PushSettings.getInstance().setMirrorEnabled(false);
            videoController.setLittleCameraCoverVisible(true);
            if (guestPopup != null) {
                guestPopup.updateCameraState(false);
            }
        } else {
            PomeloMsgSender.cameraOff();
            videoController.setVideoQuality(1);
            PushSettings.getInstance().setMirrorEnabled(true);
            videoController.setLittleCameraCoverVisible(false);
            if (guestPopup != null) {
                guestPopup.updateCameraState(true);
            }
        }

    }

    /**
     * Ignored unless the engine is pushing.
     */
    @Override
    public void onCameraSwitchClick() {
        if (videoController != null && videoController.isPushing()) {
            showGuestPopup();
        }
    }

    /**
     * Clears the secondary notice text and restores the default hang-up icon.
     */
    public void resetNoticeText() {
        noticeView.setOtherText("");
        hangUpImage.setImageResource(R.drawable.kk_one2one_hangup_btn);
    }

    /**
     * The time label stays hidden until the next updateTime call makes it visible again.
     */
    public void showConnectingState() {
        noticeView.setText(context.getResources().getString(R.string.kk_one_2_one_room_status_connecting_tip));
        noticeView.startDotAnimation();
        timeView.setVisibility(View.GONE);
        hangUpImage.setImageResource(R.drawable.kk_one2one_hangup_btn);
    }

    public void setStateListener(RoomStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The base release runs first, stopping timers and dismissing the popup; the cached camera
     * popup is then dropped.
     */
    @Override
    public void release() {
        super.release();
        guestPopup = null;
    }

    public interface RoomStateListener {
        void onPopupShown();

        void onPopupDismissed();
    }
}
