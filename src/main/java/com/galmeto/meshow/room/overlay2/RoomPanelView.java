/*
 * Room panel contract: bind a RoomNode, clear, toggle visibility and enablement, report activity.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.RoomNode;

public interface RoomPanelView {
    void clear();

    void setRoomNode(RoomNode roomNode);

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    boolean isActive();
}
