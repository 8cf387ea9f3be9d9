/*
 * BasePanel whose constructor ignores its arguments and whose onRoomLoaded does nothing.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;

public class NoopRoomLayer extends BasePanel {

    public NoopRoomLayer(Context context, View anchor, PopupMarker marker) {

    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {

    }
}
