package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.util.TaskQueueThread.Task2;

/**
 * Applies a PK state that arrived before the room info: RoomPkPanel keeps it and runs it from
 * onRoomInfoLoaded.
 */
class ApplyPkStateTask extends Task2 {
    final RoomPkPanel panel;

    ApplyPkStateTask(RoomPkPanel panel) {
        this.panel = panel;
    }

    @Override
    public void execute() {
        panel.applyPkState();
    }
}
