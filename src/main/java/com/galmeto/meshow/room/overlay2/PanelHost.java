package com.galmeto.meshow.room.overlay2;

import com.galmeto.meshow.room.PendingBatch;

/**
 * The room side of a gift panel (ContentPanel and its subclasses): whether sending is blocked
 * now, and the panel's show/hide, combo-layout, input and batch events.
 */
public interface PanelHost {
    boolean isBlocked();

    boolean isBusy();

    boolean isInteractive();

    boolean isFinishing();

    boolean isPanelReady();

    void setPanelVisible(boolean visible);

    void onPanelHidden();

    void onZeroBalance();

    void onInputShown();

    void onContinueLayoutShown();

    void onContinueLayoutHidden();

    void onBatchTaken(PendingBatch.Batch batch);

    void onAnimationFinished();

    void onAnimationEnd();
}
