/*
 * Wraps a RoomControl so a subclass can replace a few calls and pass the rest through. The wrapped
 * instance is supplied once at construction and is reachable by subclasses in this package through
 * target. openMic, isRunning and togglePublicChat return exactly what the target returns.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.struct.DownloadResource;

/**
 * Forwards every RoomControl call unchanged to target. Subclasses override single calls.
 */
public abstract class RoomViewDelegate implements RoomControl {

    /**
     * Not reassigned in this class. A null control is accepted by the constructor and fails with a
     * NullPointerException only at the first forwarded call.
     */
    RoomControl target;

    /**
     * Only stores control; nothing reaches the target until a RoomControl method is called.
     */
    public RoomViewDelegate(RoomControl control) {
        target = control;
    }

    @Override
    public void onRoomError(int width, int height) {
        target.onRoomError(width, height);
    }

    @Override
    public void removeMicUser(long id) {
        target.removeMicUser(id);
    }

    @Override
    public void showRedPacket() {
        target.showRedPacket();
    }

    @Override
    public boolean openMic() {
        return target.openMic();
    }

    @Override
    public void closeMic() {
        target.closeMic();
    }

    @Override
    public void showGiftPanel() {
        target.showGiftPanel();
    }

    @Override
    public void showGameCenter() {
        target.showGameCenter();
    }

    @Override
    public void showShare() {
        target.showShare();
    }

    @Override
    public void showWeekStar() {
        target.showWeekStar();
    }

    @Override
    public void switchCamera() {
        target.switchCamera();
    }

    @Override
    public void flipCamera() {
        target.flipCamera();
    }

    @Override
    public void toggleMic() {
        target.toggleMic();
    }

    @Override
    public boolean isRunning() {
        return target.isRunning();
    }

    @Override
    public void toggleFlash() {
        target.toggleFlash();
    }

    @Override
    public void showToast(String title, int count) {
        target.showToast(title, count);
    }

    @Override
    public void showPaster() {
        target.showPaster();
    }

    @Override
    public void downMic(long uid) {
        target.downMic(uid);
    }

    @Override
    public void inviteUpMic(long number) {
        target.inviteUpMic(number);
    }

    @Override
    public boolean togglePublicChat(View parent) {
        return target.togglePublicChat(parent);
    }

    @Override
    public void exitRoom() {
        target.exitRoom();
    }

    @Override
    public void onRoomEntered(long total, int status) {
        target.onRoomEntered(total, status);
    }

    @Override
    public void onInviteTimeout(long id) {
        target.onInviteTimeout(id);
    }

    @Override
    public void setMicMute(long remark, boolean followed) {
        target.setMicMute(remark, followed);
    }

    /**
     * Not forwarded, because RoomControl does not declare it; a panel shown full screen says so.
     */
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public void onResourceUpdated(DownloadResource ratio) {
        target.onResourceUpdated(ratio);
    }
}
