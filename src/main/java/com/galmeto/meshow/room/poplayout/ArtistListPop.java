package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;

public class ArtistListPop extends BaseArtistListPop {
	public ArtistListPop(Context context, View view){
		super(context, view);
	}
	
	@Override
	public void updateSendToState() {
		// A match needs both the user id and the artist id to equal the current send record.
		if (GiftSendState.getInstance().sendRecord != null && GiftSendState.getInstance().sendRecords != null) {
			// look for the current send target among the send records
			for (RoomMember member : GiftSendState.getInstance().sendRecords) {
				if (member.getUserId() == GiftSendState.getInstance().sendRecord.getUserId()
						&& member.artistId == GiftSendState.getInstance().sendRecord.artistId) {
					break;
				}
			}
		}
		// sendRecords is read here outside the null check above, so it is checked for null again
		// before use.
		if (GiftSendState.getInstance().sendRecords != null
				&& GiftSendState.getInstance().sendRecords.size() == 0){//当前用户，没有模特可赠送
			titleView.setText(context.getString(R.string.kk_no_artist_to_send));
		}
	}
}
