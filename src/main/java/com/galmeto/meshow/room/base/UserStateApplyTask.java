/*
 * Runnable that UserStateTask posts to the main handler. It stores the parsed count as roomInfo's
 * guard count when roomInfo is set, and always passes it to updateAudienceCount.
 */
package com.galmeto.meshow.room.base;

import com.galmeto.kkcommon.struct.UserInfo;

class UserStateApplyTask implements Runnable {
    final UserStateTask task;

    UserStateApplyTask(UserStateTask userstatetask) {
        task = userstatetask;
    }

    @Override
    public void run() {
        UserInfo roomInfo = task.listener.fragment.roomInfo;
        if (roomInfo != null) {
            roomInfo.setGuardCount(task.userState.getCount());
        }
        task.listener.fragment.actorInfoManager.updateAudienceCount(task.userState.getCount());
    }
}
