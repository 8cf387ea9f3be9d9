/*
 * A bottom popup for room nodes whose setRoomNodes and refresh each throw NullPointerException;
 * its constructor passes null to BottomPopupWindow.
 */
package com.galmeto.meshow.room.rank;

import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.struct.RoomNode;

import java.util.ArrayList;

public class RoomNodePopup extends BottomPopupWindow {
    public void setRoomNodes(ArrayList<RoomNode> list) {
        throw null;
    }

    public void refresh() {
        throw null;
    }

    protected RoomNodePopup() {
        super(null);
    }
}
