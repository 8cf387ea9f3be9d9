/*
 * Base for controllers that own one RoomPanel of type T: a subclass builds it in createPanel, the
 * constructor binds it to the room view and presenter, and hidePanel and showPanel forward to it.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.UI.vert.mgr.view.RoomPanel;

public abstract class BaseViewController<T extends RoomPanel> extends BasePanel {
    protected T view;

    public BaseViewController(View roomView, OverlayCallback presenter) {
        view = createPanel();
        view.bind(roomView, presenter);
    }


    protected abstract T createPanel();

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
    }

    public void hidePanel() {
        view.hide();
    }

    public void showPanel() {
        view.show();
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
