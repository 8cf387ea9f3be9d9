package com.galmeto.meshow.push.fragment;

/**
 * Posted once, a second after the screen's helpers are built: while the screen is still attached
 * it re-reads the room so the panels show the loaded room.
 */
class DelayedStartTask implements Runnable {
    final MeshowVertPushFragment fragment;

    DelayedStartTask(MeshowVertPushFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        if (fragment.isAttached()) {
            fragment.refreshState();
        }
    }
}
