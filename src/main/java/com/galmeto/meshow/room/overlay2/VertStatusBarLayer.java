/*
 * AbstractVisitRecorder specialised to ProgramGuardHolder. It supplies the holder through
 * createPanel and routes the back key to the holder's guide when selected. Everything else,
 * including room loading, is left to the superclass.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.UI.vert.mgr.view.ProgramGuardHolder;
import com.galmeto.meshow.room.date.BaseVertRoomFragment;

public class VertStatusBarLayer extends AbstractVisitRecorder<ProgramGuardHolder> {

    public VertStatusBarLayer(RoomController roomController, Context context, View stubView, BaseVertRoomFragment.BaseHolder hoder) {
        super(roomController, context, stubView, hoder);
    }

    @Override
    public boolean handleBackPressed(boolean selected) {
        // A back key returns whether the holder closed its exit guide; otherwise the superclass
        // handles it.
        if (selected) {
            return view.hideGuide();
        } else {
            return super.handleBackPressed(selected);
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        super.onRoomLoaded(room);
    }

    @Override
    protected ProgramGuardHolder createPanel() {
        ProgramGuardHolder holder = new ProgramGuardHolder();
        return holder;
    }
}
