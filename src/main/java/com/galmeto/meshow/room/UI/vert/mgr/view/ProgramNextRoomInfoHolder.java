/*
 * Adds to RoomTopPanel's binding a click on the optional program_roominfo_view that calls the
 * callback's onRoomInfoClick. Layouts without that view get no listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.date.ProgramRoomFragment;

public class ProgramNextRoomInfoHolder extends RoomTopPanel<ProgramRoomFragment.ProgramRoomInfoCallback> {
    @Override
    public void bind(View root, ProgramRoomFragment.ProgramRoomInfoCallback callback) {
        super.bind(root, callback);
        View infoView =  root.findViewById(R.id.program_roominfo_view);
        if (infoView != null) {
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onRoomInfoClick();
                }
            });
        }
    }
}
