package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.UI.vert.mgr.view.ProgramGuardHolder;
import com.galmeto.meshow.room.date.BaseVertRoomFragment;

/**
 * Status-bar layer whose view holder is a ProgramGuardHolder.
 */
public class VertStatusBarLayer extends AbstractVisitRecorder<ProgramGuardHolder> {

    public VertStatusBarLayer(RoomController roomController, Context context, View stubView, BaseVertRoomFragment.BaseHolder hoder) {
        super(roomController, context, stubView, hoder);
    }

    @Override
    public boolean onSelectChanged(boolean selected) {
        // On selection the holder's result is returned and the superclass is skipped. On
        // deselection only the superclass handles it.
        if (selected) {
            return view.onSelect();
        } else {
            return super.onSelectChanged(selected);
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
