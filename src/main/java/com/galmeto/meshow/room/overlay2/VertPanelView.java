/*
 * Supplies a ProgramRoomInfoHolder as the panel that the GiftPanelHolder base class builds,
 * keeping the base behaviour for root and listener.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.meshow.room.UI.vert.mgr.view.ProgramRoomInfoHolder;
import com.galmeto.meshow.room.overlay.GiftPanelHolder;
import com.galmeto.meshow.room.popup.input.DanmuSwitchView;

public class VertPanelView extends GiftPanelHolder{

    public VertPanelView(View root, OverlayCallback listener) {
        super(root, listener);
    }

    @Override
    protected DanmuSwitchView createPanel() {
        // A new holder is returned on each call.
        return new ProgramRoomInfoHolder();
    }
}
