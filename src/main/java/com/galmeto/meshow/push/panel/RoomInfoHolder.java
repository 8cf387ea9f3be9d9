/*
 * Top bar panel that also routes taps on the program room info view to the presenter's
 * onRoomInfoClick.
 */
package com.galmeto.meshow.push.panel;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class RoomInfoHolder extends TopBarPanel<RoomInfoPresenter> {
    public RoomInfoHolder(View overlayView, RoomInfoPresenter presenter) {
        super(overlayView, presenter);
    }

    @Override
    protected void bindViews(View overlayView, RoomInfoPresenter presenter) {
        super.bindViews(overlayView, presenter);
        View roomInfoView = overlayView.findViewById(R.id.program_roominfo_view);
        // A layout without that view gets no click handler, and no error is raised.
        if (roomInfoView != null) {
            roomInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    presenter.onRoomInfoClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

}
