package com.galmeto.meshow.room.overlay2;

import com.galmeto.meshow.room.PendingBatch;

/**
 * The room side of a gift panel (ContentPanel and its subclasses): whether sending is blocked
 * now, and the panel's show/hide, combo-layout, input and batch events. A host answers the
 * questions and events it handles; the rest read as false and are ignored.
 */
public interface PanelHost {
    default boolean isBlocked() {
        return false;
    }

    default boolean isBusy() {
        return false;
    }

    default boolean isInteractive() {
        return false;
    }

    default boolean isPanelReady() {
        return false;
    }

    default void setPanelVisible(boolean visible) {
    }

    default void onPanelHidden() {
    }

    default void onZeroBalance() {
    }

    default void onInputShown() {
    }

    default void onContinueLayoutShown() {
    }

    default void onContinueLayoutHidden() {
    }

    default void onBatchTaken(PendingBatch.Batch batch) {
    }

    default void onAnimationFinished() {
    }

    default void onAnimationEnd() {
    }

    default void ensureConnected() {
    }

    default void loadGiftData() {
    }

    default void onPanelShow() {
    }

    default void onSwitchBatch() {
    }

    default void onResetCount() {
    }

    default void onCheckBatch() {
    }
}
