/*
 * A BasePanel whose constructor and callbacks all do nothing, usable wherever a panel object is
 * required but no behaviour is.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;

import com.galmeto.kkcommon.struct.RoomInfo3;

public class EmptyPanel extends BasePanel{
    public EmptyPanel(Context context) {
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {

    }

    @Override
    public void destroy() {

    }
}
