package com.galmeto.meshow.room.overlay2;

import com.galmeto.meshow.room.PendingBatch;

/**
 * Forwards every PanelHost call to delegate. Subclasses override only what they change and must
 * implement onTick.
 */
public abstract class WidgetDecorator implements PanelHost {
    PanelHost delegate;
    public WidgetDecorator(PanelHost panelHost) {
        this.delegate = panelHost;
    }

    /**
     * Has no default, so every decorator must handle ticks.
     */
    public abstract void onTick(long tick);

    @Override
    public boolean isShowing() {
        return delegate.isShowing();
    }

    @Override
    public boolean isLocked() {
        return delegate.isLocked();
    }

    @Override
    public void show() {
        delegate.show();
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
