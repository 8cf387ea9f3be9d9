/*
 * Passes onShow, onHide and onReset straight to the PopupLifecycle given at construction, so
 * subclasses override only the events they change.
 */
package com.galmeto.meshow.room.overlay2;

public abstract class DelegatingCallback implements PopupLifecycle {
    PopupLifecycle delegate;
    public DelegatingCallback(PopupLifecycle callback) {
        this.delegate = callback;
    }

    @Override
    public void onShow() {
        delegate.onShow();
    }

    @Override
    public void onHide() {
        delegate.onHide();
    }

    @Override
    public void onReset() {
        delegate.onReset();
    }
}
