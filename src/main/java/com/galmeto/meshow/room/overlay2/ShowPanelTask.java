package com.galmeto.meshow.room.overlay2;

import android.view.View;

/**
 * Shows the PK panel views, either at once or after the 4:3 layout is in place.
 */
class ShowPanelTask implements Runnable {
	final RoomPkPanel panel;
	final boolean animate;

	ShowPanelTask(RoomPkPanel panel, boolean animate) {
		this.panel = panel;
		this.animate = animate;
	}

	@Override
	public void run() {
		// Does nothing while the stage is 0 or below.
		if (panel.stage.get() <= 0)
			return;

		if (panel.isFourThreeLayout()) {
			panel.vPkPanel.setVisibility(View.VISIBLE);
			if (panel.isPanelVisible()) {
				// With animate, setPanelVisible handles showing. Otherwise the views are shown
				// directly.
				if (animate) {
					panel.setPanelVisible(true);
				} else {
					if (panel.pkType == 2) {
						panel.vPkFightPanel.setVisibility(View.VISIBLE);
						panel.updateFightPanel();
					} else {
						panel.resetTopHeight();
					}
					panel.vPkLikePanelCover.setVisibility(View.VISIBLE);
					panel.setAvatarAndNick();
					panel.vPkRightAvatarLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (panel.pkType == 2) {
					panel.vPkFightPanel.setVisibility(View.VISIBLE);
					panel.updateFightPanel();
					panel.vPkLikePanelCover.setVisibility(View.VISIBLE);
					panel.setAvatarAndNick();
					panel.vPkRightAvatarLayout.setVisibility(View.VISIBLE);
				}
			}

			// Only pkType 2 uses the center window. Other types hide the like sub-view.
			if (panel.pkType == 2) {
				panel.updateCenterWindow();
			} else {
				panel.vLikeSub.setVisibility(View.GONE);
			}

			if (panel.roomCallback != null)
				panel.roomCallback.hideAll();
		} else {
			// not in the 4:3 layout yet: let the panel run the same steps later
			panel.postLayoutTask(new ShowPanelCallback(this));
		}
	}
}
