/*
 * A visit recorder whose panel is a ProgramNextRoomInfoHolder; it adds one back-key step and
 * otherwise leaves room loading and back handling to the base class.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.UI.vert.mgr.view.ProgramNextRoomInfoHolder;

public class RoomSidePanel extends AbstractVisitRecorder<ProgramNextRoomInfoHolder> {
    public RoomSidePanel(RoomController presenter, Context context, View view, OverlayCallback callback) {
        super(presenter, context, view, callback);
    }

    @Override
    public boolean handleBackPressed(boolean isRefresh) {
        // A back key first closes a shown exit guide. Otherwise the base class decides.
        if (isRefresh && view.hideGuide()) {
            return true;
        }
        return super.handleBackPressed(isRefresh);
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
    }

    @Override
    protected ProgramNextRoomInfoHolder createPanel() {
        // Called by the base class to build the holder it stores as view; each call returns a new
        // holder.
        return new ProgramNextRoomInfoHolder();
    }
}
