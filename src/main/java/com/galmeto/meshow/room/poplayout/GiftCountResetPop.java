/*
 * Artist list popup whose tab setup skips the base version and only zeroes the shared gift send
 * count kept in GiftSendState.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.gift.GiftSendState;

public class GiftCountResetPop extends BaseArtistListPop {

    public GiftCountResetPop(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void initTabs() {
        GiftSendState.getInstance().count = 0;
    }
}
