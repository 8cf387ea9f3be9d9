/*
 * Abstract PanelHost with neutral defaults: isBusy and isInteractive return false, and every other
 * callback does nothing. Subclasses override only what they need.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.meshow.room.PendingBatch;

public abstract class EmptyRoomListener implements PanelHost {
    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void onContinueLayoutShown() {

    }

    @Override
    public void onPanelHidden() {

    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public void onInputShown() {

    }

    @Override
    public void onBatchTaken(PendingBatch.Batch batch) {

    }

    @Override
    public void onContinueLayoutHidden() {

    }

    @Override
    public void setPanelVisible(boolean show) {
    }
}
