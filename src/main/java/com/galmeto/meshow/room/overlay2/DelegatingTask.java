/*
 * Adapts a RoomPkPanel to the Callback2 interface: each execute call forwards to the panel's
 * applyPkState.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.util.Callback2;

class DelegatingTask implements Callback2 {
    final RoomPkPanel owner;

    DelegatingTask(RoomPkPanel panel) {
        this.owner = panel;
    }

    @Override
    public void execute() {
        this.owner.applyPkState();
    }
}
