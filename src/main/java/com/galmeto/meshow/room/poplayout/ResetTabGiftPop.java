/*
 * Forces the shared GiftSendState tab index back to 0 whenever the inherited panel calls
 * refreshCurrentTab; all other behavior comes from HoriRoomGiftPop.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.gift.GiftSendState;

/**
 * 每次刷新时回到第一个礼物分类
 */
public class ResetTabGiftPop extends HoriRoomGiftPop {

    public ResetTabGiftPop(Context context, View parent) {
        super(context, parent);
    }

    @Override
    protected void refreshCurrentTab() {
        GiftSendState.getInstance().count = 0;
    }
}
