/*
 * Writes the prize event's count both as the room's guard count and as the player's audience
 * count. roomInfo must be non-null when it runs.
 */
package com.galmeto.meshow.room.base;

class PostTaskRunnable
    implements Runnable {

    final PendingTask pendingTask;

    PostTaskRunnable(PendingTask pendingTask) {
        this.pendingTask = pendingTask;
    }

    @Override
    public void run() {
        pendingTask.eventListener.fragment.roomInfo.setGuardCount(pendingTask.userState.getCount());
        pendingTask.eventListener.fragment.videoPlayer.updateAudienceCount(pendingTask.userState.getCount());
    }
}
