package com.galmeto.meshow.room.overlay2;

import android.widget.PopupWindow;

/**
 * Tells the PK panel's host that the PK rank popup, announced by onPkRankPopupShow, has closed.
 */
class PkPopupDismissListener implements PopupWindow.OnDismissListener {
    final RoomPkPanel panel;

    PkPopupDismissListener(RoomPkPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onDismiss() {
        if (panel.roomViewCallback != null) {
            panel.roomViewCallback.onPkRankPopupDismiss();
        }
    }
}
