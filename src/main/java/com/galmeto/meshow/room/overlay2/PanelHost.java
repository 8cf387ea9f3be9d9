package com.galmeto.meshow.room.overlay2;

import com.galmeto.meshow.room.PendingBatch;

/**
 * What a room panel (gift panel, combo layout, popups) may ask of the room that hosts it, and the
 * events it reports back. The earlier names vert.base.mgr.PanelHost, live.date.manager.PanelHost,
 * ui.view.overlay2.PanelHost and ui.overlay.panel.PanelHost are this one type. Hosts implement the
 * parts they take part in (EmptyRoomListener, WidgetDecorator, ForwardingRoomTool); a host that does
 * not take part in a call answers "no" and ignores the event.
 */
public interface PanelHost {

    // The host's own state.
    default boolean isShowing() { return false; }
    default boolean isLocked() { return false; }
    default boolean isActive() { return false; }
    default boolean isRunning() { return false; }
    default boolean isMuted() { return false; }
    default boolean isConnected() { return false; }
    default void show() {}
    default void hide() {}
    default void start() {}
    default void stop() {}
    default void pause() {}
    default void resume() {}
    default void release() {}
    default void setListener(PendingBatch.Batch listener) {}
    default void setEnabled(boolean enabled) {}

    // The panel as seen by the room.
    default boolean isPanelShowing() { return false; }
    default boolean isPanelExpanded() { return false; }
    default boolean isPanelReady() { return true; }
    default void showPanel() {}
    default void hidePanel() {}
    default void expandPanel() {}
    default void collapsePanel() {}
    default void setPanelVisible(boolean show) {}

    // Questions a panel asks before it acts.
    /** True while the room blocks gift sending (for example while the room is closing). */
    default boolean isBlocked() { return false; }
    /** True while the room is busy with another overlay, so panels hide themselves on their own. */
    default boolean isBusy() { return false; }
    /** True once the hosting screen is finishing. */
    default boolean isFinishing() { return false; }
    /** True while the user interacts with the room, so toasts stay quiet. */
    default boolean isInteractive() { return false; }

    // Events a panel reports.
    default void onBatch(PendingBatch.Batch batch) {}
    default void onBatchTaken(PendingBatch.Batch batch) { onBatch(batch); }
    default void onContinueLayoutShown() {}
    default void onContinueLayoutHidden() {}
    default void onInputShown() {}
    default void onPanelHidden() {}
    default void onZeroBalance() {}
}
