/*
 * Adds to DanmuSwitchView's binding a click on the optional program_roominfo_view that calls
 * onResume on the listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.AbstractForwardingListener;
import com.galmeto.meshow.room.overlay2.RoomPanelListener;
import com.galmeto.meshow.room.popup.input.DanmuSwitchView;

public class ProgramRoomInfoHolder extends DanmuSwitchView {
    @Override
    public void bind(View root, RoomPanelListener listener) {
        super.bind(root, listener);
        View infoView =  root.findViewById(R.id.program_roominfo_view);
        if (infoView != null) {
            // The listener passed to bind must be an AbstractForwardingListener, or the cast
            // throws on the first click.
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbstractForwardingListener) listener).onResume();
                }
            });
        }
    }
}
