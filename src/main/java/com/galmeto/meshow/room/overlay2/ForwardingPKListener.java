/*
 * Decorator base for PasterView: it holds one delegate and sends each overridden call to it with
 * the arguments unchanged, returning the delegate's value from isShowing, so a subclass can alter
 * a single call and keep the rest.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.RoomMember;

/**
 * Passes every PasterView call through unchanged. Subclasses override only the calls they
 * alter.
 */
public abstract class ForwardingPKListener implements PasterView {

    /**
     * Package-private and not final, so code in this package can read or replace the target after
     * construction.
     */
    PasterView delegate;

    /**
     * No method checks delegate for null, so it must be set before any call is forwarded.
     */
    public ForwardingPKListener(PasterView delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setSize(int width, int height) {
        delegate.setSize(width, height);
    }

    @Override
    public void hide() {
        delegate.hide();
    }

    @Override
    public void setOffset(int topMargin, int leftMargin) {
        delegate.setOffset(topMargin,leftMargin);
    }

    @Override
    public void onClose() {
        delegate.onClose();
    }

    @Override
    public void showPaster(RoomMember roomMember) {
        delegate.showPaster(roomMember);
    }

    @Override
    public void setPosition(int x, int y) {
        delegate.setPosition(x, y);
    }

    @Override
    public void clearPasters() {
        delegate.clearPasters();
    }

    @Override
    public void setInteractive(boolean interactive) {
        delegate.setInteractive(interactive);
    }

    @Override
    public void onTimeUpdate(long socketTime, int lastMS) {
        delegate.onTimeUpdate(socketTime, lastMS);
    }

    @Override
    public boolean isShowing() {
        return delegate.isShowing();
    }
}
