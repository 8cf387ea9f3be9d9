package com.galmeto.meshow.room.overlay2;

import android.widget.PopupWindow;

/**
 * Hides the room's loading indicator when the popup closes, if a room callback exists.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

	final RoomPkPanel host;
	
	PopupDismissListener(RoomPkPanel host) {
		this.host = host;
	}

	@Override
	public void onDismiss() {
		if (host.roomViewCallback != null) {
			host.roomViewCallback.onPkRankPopupDismiss();
		}
	}
}
