package com.galmeto.meshow.room.overlay2;

import com.galmeto.meshow.room.PendingBatch;

/**
 * No-op PanelHost base in which panels always report hidden and not expanded, so subclasses
 * override only what they need.
 */
public abstract class EmptyRoomListener implements PanelHost {
    @Override
    public boolean isPanelShowing() {
        return false;
    }

    @Override
    public void showPanel() {

    }

    @Override
    public void hidePanel() {

    }

    @Override
    public boolean isPanelExpanded() {
        return false;
    }

    @Override
    public void expandPanel() {

    }

    @Override
    public void onBatch(PendingBatch.Batch batch) {

    }

    @Override
    public void collapsePanel() {

    }

    @Override
    public void setPanelVisible(boolean show) {
    }
}
