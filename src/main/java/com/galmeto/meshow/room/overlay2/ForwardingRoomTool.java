package com.galmeto.meshow.room.overlay2;

import com.galmeto.meshow.room.PendingBatch;

/**
 * Forwards every PanelHost call to the wrapped host; subclasses supply only getDateManager. A null
 * host makes every forwarded call throw NullPointerException.
 */
public abstract class ForwardingRoomTool implements PanelHost {
    /**
     * Package-private, so classes in this package can read or replace it.
     */
    PanelHost delegate;

    public ForwardingRoomTool(PanelHost host) {
        delegate = host;
    }

    public abstract DateRoomManager getDateManager();

    @Override
    public boolean isRunning() {
        return delegate.isRunning();
    }

    @Override
    public boolean isMuted() {
        return delegate.isMuted();
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void resume() {
        delegate.resume();
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void setListener(PendingBatch.Batch listener) {
        delegate.setListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }
}
