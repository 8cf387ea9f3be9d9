package com.galmeto.meshow.room.overlay2;

import android.widget.PopupWindow;

/**
 * Tells the room view that the PK rank popup, announced by showLoading, has closed.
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
