/*
 * Vertical status bar layer whose panel is a ProgramGuardHolder supplied by createPanel; the
 * constructor hides its guard button once the base constructor has run.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.meshow.room.UI.vert.mgr.view.ProgramGuardHolder;
import com.galmeto.meshow.room.UI.vert.mgr.view.RoomPanel;
import com.galmeto.meshow.room.date.BaseVertRoomFragment;

public class ViewerListController extends VertStatusBarLayer {

	public ViewerListController(RoomController callback, Context context, View root, BaseVertRoomFragment.BaseHolder parent) {
        super(callback, context, root, parent);
        // The cast relies on the panel being the ProgramGuardHolder that createPanel returns; a
        // null panel is skipped.
        RoomPanel panel = this.view;
        if (panel != null) {
            ((ProgramGuardHolder) panel).hideGuardButton();
        }
    }

	@Override
	protected ProgramGuardHolder createPanel() {
		return new ProgramGuardHolder();
	}
}
