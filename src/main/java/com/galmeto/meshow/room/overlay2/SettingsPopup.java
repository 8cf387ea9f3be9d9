/*
 * A gift guide popup variant whose content is a TextLayoutPop and which closes that popup when
 * deactivated.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.meshow.room.poplayout.BaseArtistListPop;
import com.galmeto.meshow.room.poplayout.TextLayoutPop;

public class SettingsPopup extends GiftGuidePop {
    public SettingsPopup(Context context, View anchor, PanelHost host, PopupHelper popupHelper,
                         Dialog dialog, long roomId, int yMaxTop, RoomCallback roomCallback) {
        super(context, anchor, host, popupHelper, dialog, roomId, yMaxTop, roomCallback);
    }

    @Override
    protected BaseArtistListPop createGiftPop() {
        return new TextLayoutPop(context, popup.getAnchorView());
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Dismisses only a showing popup whose content is a TextLayoutPop, so other content is
        // left open.
        if (!active && popup != null && popup.isShowing() && popup.getContent() instanceof TextLayoutPop) {
            popup.dismiss();
        }
    }
}
