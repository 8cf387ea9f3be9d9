/*
 * A room banner control that keeps every base behaviour except room loading. On room loading it
 * only refreshes the stored anchor id.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.overlay2.InputCallback;
import com.galmeto.meshow.room.overlay2.RoomBannerControl;

public class LuckyShovelGiftMessage extends RoomBannerControl {

    public LuckyShovelGiftMessage(Context context, View chatsParent, long anchorId, InputCallback inputCallback, boolean mIsVerticalChat) {
        super(context, chatsParent, anchorId, inputCallback, mIsVerticalChat);
    }

    /**
     * A null room keeps the anchor id passed to the constructor. The base class's onRoomLoaded is
     * not called.
     */
    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        if (room != null) {
            this.anchorId = room.getAnchorId();
        }
    }

}
