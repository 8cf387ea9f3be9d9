package com.galmeto.meshow.room.base;

import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.meshow.room.message.UserStateParser;

/**
 * Holds a prize event until roomInfo exists. execute posts the update to mainHandler and takes the
 * task out of pendingTasks.
 */
class PendingTask extends Task2 {

    final  RoomEventListener eventListener;
    final UserStateParser userState;

    PendingTask(RoomEventListener eventListener, UserStateParser userState) {
        this.eventListener = eventListener;
        this.userState = userState;
    }

    @Override
    public void execute() {
        eventListener.fragment.mainHandler.post(new PostTaskRunnable(this));
        // Also reached on the direct path from onPrizeEvent, where the task was never added.
        eventListener.fragment.pendingTasks.remove(this);
    }
}
