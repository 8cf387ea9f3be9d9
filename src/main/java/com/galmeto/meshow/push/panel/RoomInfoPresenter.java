/*
 * Presenter that forwards dismiss and reset and leaves handling of a room info tap to subclasses.
 */
package com.galmeto.meshow.push.panel;

public abstract class RoomInfoPresenter extends DelegatingPresenter {
    public RoomInfoPresenter(PresenterDelegate delegate) {
        super(delegate);
    }

    protected abstract void onRoomInfoClick();
}
