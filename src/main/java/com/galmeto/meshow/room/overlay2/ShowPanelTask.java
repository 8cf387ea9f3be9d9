/*
 * Shows the PK panel's views for the current state, or defers: when the video layout is not ready
 * it wraps itself in a ShowPanelCallback saved on the panel to run later.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;

class ShowPanelTask implements Runnable {
	final RoomPkPanel panel;
	final boolean animate;

	ShowPanelTask(RoomPkPanel panel, boolean animate) {
		this.panel = panel;
		this.animate = animate;
	}

	@Override
	public void run() {
		// Stops before showing or deferring anything when pkStateCounter is 0 or less.
		if (panel.pkStateCounter.get() <= 0)
			return;

		if (panel.isVideoLayoutReady()) {
			panel.pkRoot.setVisibility(View.VISIBLE);
			if (panel.isPkRunning) {
				// With animate, showHappyPkStart plays the start. Otherwise the views are shown
				// directly.
				if (animate) {
					panel.showHappyPkStart(true);
				} else {
					if (panel.pkType == 2) {
						panel.initHappyPkViews();
						panel.happyPkLayout.setVisibility(View.VISIBLE);
						panel.updateHappyPkMatchLayout();
					} else {
						panel.updateScoreBars();
					}
					panel.progressLine.setVisibility(View.VISIBLE);
					panel.showCover();
					panel.topRl.setVisibility(View.VISIBLE);
				}
			} else {
				// Without a running PK only pkType 2 shows its views; other types leave just
				// pkRoot visible.
				if (panel.pkType == 2) {
					panel.initHappyPkViews();
					panel.happyPkLayout.setVisibility(View.VISIBLE);
					panel.updateHappyPkMatchLayout();
					panel.progressLine.setVisibility(View.VISIBLE);
					panel.showCover();
					panel.topRl.setVisibility(View.VISIBLE);
				}
			}

			// The center window is refreshed for pkType 2 and hidden for every other type, whether
			// or not a PK is running.
			if (panel.pkType == 2) {
				panel.updateCenterWindow();
			} else {
				panel.centerWindowImg.setVisibility(View.GONE);
			}

			if (panel.mRoomHandle != null)
				panel.mRoomHandle.onPanelHidden();
		} else {
			// not in the 4:3 layout yet: let the panel run the same steps later
			panel.mRunAfterVideoReady = new ShowPanelCallback(this);
		}
	}
}
