/*
 * Gift panel built on BaseArtistListPop. getView switches GiftManager to gift mode 256, lets the
 * base build the view, then strips the title's drawables and click handling. It preselects the
 * first gift item's default count and gift in the shared GiftSendState, refreshes the gift pages
 * and shows that gift's tip.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftSendState;

import java.util.List;

/*
礼物弹窗
*/
public class GiftPopup extends BaseArtistListPop {


    public GiftPopup(Context context, View view) {
        super(context, view);
    }


    @Override
    public View getView() {
        // Set before super.getView() so the base view is built under this mode.
        GiftManager.getInstance().setGiftMode(256);
        final View view = super.getView();
        if (titleView != null) {
            titleView.setCompoundDrawables(null, null, null, null);
            titleView.setOnClickListener(null);
        }
        List<GiftManager.GiftItem> giftItems = GiftManager.getInstance().getGiftItems();
        // With no gift items, or a null first item, the shared send state is left unchanged.
        if (giftItems != null && giftItems.size() > 0) {
            GiftManager.GiftItem item = giftItems.get(0);
            if (item != null) {
                GiftSendState.getInstance().count = GiftManager.getInstance().getDefaultCount(item.giftId);
                GiftSendState.getInstance().currentGift = GiftManager.getInstance().getDefaultGift(item.giftId);
                if (giftScroller != null)
                    giftScroller.refreshAllPages();
                showGiftTip(GiftManager.getInstance().getGiftTip(item.giftId));
            }
        }
        return view;
    }


}
