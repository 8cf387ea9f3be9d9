package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.R;

/**
 * Top panel for guests. The runway text is fixed to the guest rank tip once the panel has its
 * views (built when the room is loaded), and room rank updates do nothing.
 */
public class GuestRankPopup extends RoomTopPanel {

	public GuestRankPopup(Context context, View anchorView, Long room, int kkTag, PanelCallback listener, PopupHelper popManager) {
		super(context, anchorView, room, kkTag, listener, popManager);
	}

	@Override
	public void onRoomLoaded(RoomInfo3 info) {
		super.onRoomLoaded(info);
		this.showGuestRankTip();
	}

	private void showGuestRankTip() {
		this.getRunwayRankText().setText(R.string.kk_room_gusest_rank_tip);
	}


	@Override
	public void setRoomRankText(long rankId) {
	}
}
