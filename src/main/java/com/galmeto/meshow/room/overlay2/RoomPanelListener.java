/*
 * Overlay callback that can also be shown, hidden and asked to refresh.
 */
package com.galmeto.meshow.room.overlay2;

public interface RoomPanelListener extends OverlayCallback {
    void setVisible(boolean isVisible);

    void refresh();
}
