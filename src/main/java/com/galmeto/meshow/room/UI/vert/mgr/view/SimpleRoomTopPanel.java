/*
 * Fixes FollowTipPanel's callback type to BaseAction; its bind only defers to FollowTipPanel's.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.date.DateVertFragment.BaseAction;

public class SimpleRoomTopPanel extends FollowTipPanel<BaseAction> {

    @Override
    public void bind(View bind, BaseAction callback) {
        super.bind(bind, callback);
    }
}
