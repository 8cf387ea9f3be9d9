/*
 * Gift popup variant that takes its send target from the shared GiftSendState record: a positive
 * user id or artist id selects that target, and otherwise (no record, or both ids zero or below)
 * updateSendTarget is called with true and zero ids.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.gift.GiftSendState;

public class GiftArtistPop extends HoriRoomGiftPop{
	
	public GiftArtistPop(Context context, View view){
		super(context, view);
	}
	
    @Override
    protected void refreshSendTarget() {
    	long userId = 0;
    	if (GiftSendState.getInstance().sendRecord != null)
    		userId = GiftSendState.getInstance().sendRecord.getUserId();
    	long artistId = 0;
    	if (GiftSendState.getInstance().sendRecord != null)
			artistId = GiftSendState.getInstance().sendRecord.artistId;
    	if (userId > 0 || artistId > 0) {
    		updateSendTarget(false, userId, artistId);
    	}else {
    		updateSendTarget(true, 0, 0);
		}
    }
	
}
