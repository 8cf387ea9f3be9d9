/*
 * Abstract GameViewCallback that forwards showGame, hide, isActive and onReport unchanged to the
 * callback given at construction.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.RoomGameInfo;

public abstract class ForwardingGameListener implements GameViewCallback {
    /**
     * Package-private and not checked for null, so subclasses in this package can swap or read it.
     */
    GameViewCallback delegate;

    public ForwardingGameListener(GameViewCallback callback) {
        delegate = callback;
    }

    @Override
    public void showGame(RoomGameInfo info) {
        delegate.showGame(info);
    }

    @Override
    public void hide() {
        delegate.hide();
    }

    @Override
    public boolean isActive() {
        return delegate.isActive();
    }

    @Override
    public void onReport() {
        delegate.onReport();
    }
}
