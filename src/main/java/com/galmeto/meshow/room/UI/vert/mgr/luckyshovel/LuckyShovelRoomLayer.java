/*
 * Gift layer for the lucky shovel room. It reuses GiftGuidePop and swaps in a GiftPopup anchored
 * at the popup's anchor view, plus a LuckyShovelComboChat built with the room's horizontal flag.
 * onGiftListReady only defers to the base class, and getVolumeRatio does nothing.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.meshow.room.chat.GiftComboManager;
import com.galmeto.meshow.room.poplayout.BaseArtistListPop;
import com.galmeto.meshow.room.poplayout.GiftPopup;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.PanelHost;

public class LuckyShovelRoomLayer extends GiftGuidePop {

    public LuckyShovelRoomLayer(Context c, View parent, PanelHost panelHost, PopupHelper pop, Dialog loadingDialog, long mMyUserId, int mMarketId, RoomCallback callback) {
        super(c, parent, panelHost, pop, loadingDialog, mMyUserId, mMarketId, callback);
    }

    @Override
    protected BaseArtistListPop createGiftPop() {
        return new GiftPopup(context, popup.getAnchorView());
    }

    @Override
    protected GiftComboManager createComboManager() {
        return new LuckyShovelComboChat(context, rootView, isHoriRoom());
    }


    @Override
    public void onGiftListReady() {
        super.onGiftListReady();
    }

    @Override
    protected void getVolumeRatio() {
    }
}
