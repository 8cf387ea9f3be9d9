/*
 * Forwards each RoomControl call it overrides here to a wrapped RoomControl, passing arguments and
 * return values through unchanged. The class is abstract, so a subclass overrides only the calls
 * it handles differently and keeps plain forwarding for the rest. destroy is the one method here
 * that does not forward.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.struct.DownloadResource;

public abstract class DelegatingController implements RoomControl {

    /**
     * Each forwarding method here calls this field directly, so it must be non-null before any of
     * them runs. It is package-private, so code in this package can swap the target.
     */
    RoomControl delegate;

    /**
     * There is no null check here, so a null delegate fails only on the first forwarded call.
     */
    public DelegatingController(RoomControl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRoomError(int width, int height) {
        delegate.onRoomError(width, height);
    }

    @Override
    public void removeMicUser(long userId) {
        delegate.removeMicUser(userId);
    }

    @Override
    public void showRedPacket() {
        delegate.showRedPacket();
    }

    @Override
    public boolean openMic() {
        // The result is whatever the delegate reports, because this layer keeps no state of its
        // own.
        return delegate.openMic();
    }

    @Override
    public void closeMic() {
        delegate.closeMic();
    }

    @Override
    public void showGiftPanel() {
        delegate.showGiftPanel();
    }

    @Override
    public void showGameCenter() {
        delegate.showGameCenter();
    }

    @Override
    public void showShare() {
        delegate.showShare();
    }

    @Override
    public void showWeekStar() {
        delegate.showWeekStar();
    }

    @Override
    public void switchCamera() {
        delegate.switchCamera();
    }

    @Override
    public void flipCamera() {
        delegate.flipCamera();
    }

    @Override
    public void toggleMic() {
        delegate.toggleMic();
    }

    @Override
    public boolean isRunning() {
        return delegate.isRunning();
    }

    @Override
    public void toggleFlash() {
        delegate.toggleFlash();
    }

    @Override
    public boolean togglePublicChat(View view) {
        // The view goes on as given, and the boolean comes back from the delegate.
        return delegate.togglePublicChat(view);
    }

    @Override
    public void showPaster() {
        delegate.showPaster();
    }

    @Override
    public void downMic(long userId) {
        delegate.downMic(userId);
    }

    @Override
    public void inviteUpMic(long userId) {
        delegate.inviteUpMic(userId);
    }

    @Override
    public void exitRoom() {
        delegate.exitRoom();
    }

    @Override
    public void onRoomEntered(long userId, int type) {
        delegate.onRoomEntered(userId, type);
    }

    @Override
    public void onInviteTimeout(long directionFlag) {
        delegate.onInviteTimeout(directionFlag);
    }

    @Override
    public void setMicMute(long id, boolean isFull) {
        delegate.setMicMute(id, isFull);
    }

    @Override
    public void showToast(String message, int displayType) {
        delegate.showToast(message, displayType);
    }

    @Override
    public void onResourceUpdated(DownloadResource item) {
        delegate.onResourceUpdated(item);
    }

    /**
     * Not forwarded; a subclass that holds more than delegate releases it here.
     */
    public void destroy() {
    }
}
