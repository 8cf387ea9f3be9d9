package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.UI.vert.mgr.view.SimpleRoomTopPanel;

/**
 * Top panel for PK mic rooms, built on SimpleRoomTopPanel.
 */
public class PKMicPanel extends AbstractVisitRecorder<SimpleRoomTopPanel> {

	public PKMicPanel(RoomController controller, Context context, View parent, OverlayCallback callback) {
		super(controller, context, parent, callback);
	}

	@Override
	public boolean handleBackPressed(boolean goBack) {
		// With goBack, the result is whether the panel closed its exit guide. Otherwise base
		// handling runs with false.
		if (goBack) {
			return view.hideGuide();
		} else return super.handleBackPressed(false);
	}

	@Override
	protected SimpleRoomTopPanel createPanel() {
		return new SimpleRoomTopPanel();
	}
	
	@Override
	public void onRoomLoaded(RoomInfo3 roomInfo2) {
		super.onRoomLoaded(roomInfo2);
	}
}
