/*
 * Queued task that hands the parsed user state to the main handler through UserStateApplyTask and
 * removes itself from the fragment's pendingTasks when that list exists. When
 * ObjectUtils.ifNotEmpty accepts the interaction manager, it also adds a follow-success message
 * built from the same state.
 */
package com.galmeto.meshow.room.base;

import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.message.UserStateParser;

import java.util.List;

class UserStateTask extends Task2 {
    final RoomEventListener.Vert listener;
    final UserStateParser userState;

    UserStateTask(RoomEventListener.Vert listener, UserStateParser userstateparser) {
        this.listener = listener;
        userState = userstateparser;
    }

    @Override
    public void execute() {
        listener.fragment.mainHandler.post(new UserStateApplyTask(this));
        List<Task2> pendingTasks = listener.fragment.pendingTasks;
        if (pendingTasks != null) {
            pendingTasks.remove(this);
        }
        ObjectUtils.ifNotEmpty(listener.fragment.interactionManager,
                manager -> listener.fragment.interactionManager.addFollowSuccessMessage(userState));
    }
}
