/*
 * Base for wrappers around a PanelHost. Each PanelHost call overridden here goes unchanged to the
 * wrapped host, so a subclass overrides only the calls it alters and must supply onTick.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.meshow.room.PendingBatch;

public abstract class WidgetDecorator implements PanelHost {
    /**
     * The wrapped host, visible within the package so subclasses can reach it; it must be non-null
     * because each forwarding method dereferences it.
     */
    PanelHost delegate;
    public WidgetDecorator(PanelHost panelHost) {
        this.delegate = panelHost;
    }

    public abstract void onTick(long tick);

    @Override
    public boolean isBusy() {
        return delegate.isBusy();
    }

    @Override
    public boolean isBlocked() {
        return delegate.isBlocked();
    }

    @Override
    public void onContinueLayoutShown() {
        delegate.onContinueLayoutShown();
    }

    @Override
    public void onPanelHidden() {
        delegate.onPanelHidden();
    }

    @Override
    public boolean isInteractive() {
        return delegate.isInteractive();
    }

    @Override
    public void onInputShown() {
        delegate.onInputShown();
    }

    @Override
    public void onZeroBalance() {
        delegate.onZeroBalance();
    }

    @Override
    public void onContinueLayoutHidden() {
        delegate.onContinueLayoutHidden();
    }

    @Override
    public void onBatchTaken(PendingBatch.Batch listener) {
        delegate.onBatchTaken(listener);
    }

    @Override
    public void setPanelVisible(boolean enabled) {
        delegate.setPanelVisible(enabled);
    }
}
