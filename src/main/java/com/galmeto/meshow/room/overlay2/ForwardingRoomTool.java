/*
 * Abstract PanelHost that passes each host query and panel event to a wrapped host. Subclasses
 * only have to supply getDateManager, which links a tool to its DateRoomManager.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.meshow.room.PendingBatch;

public abstract class ForwardingRoomTool implements PanelHost {
    /**
     * Package-private and assigned once in the constructor. Every forwarded call dereferences it
     * without a null check.
     */
    PanelHost delegate;

    public ForwardingRoomTool(PanelHost host) {
        delegate = host;
    }

    /**
     * Left to subclasses so the tool can hand out the room's DateRoomManager.
     */
    public abstract DateRoomManager getDateManager();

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
    public void onContinueLayoutHidden() {
        delegate.onContinueLayoutHidden();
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
    public void onPanelHidden() {
        delegate.onPanelHidden();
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
