/*
 * Delayed step of LayoutEndListener that lays out every seat view again except the one that just
 * moved.
 */
package com.galmeto.meshow.room.overlay2;

class RelayoutTask implements Runnable {
    final LayoutEndListener endListener;

    RelayoutTask(LayoutEndListener endListener) {
        this.endListener = endListener;
    }

    @Override
    public void run() {
        endListener.layout.relayoutViews(endListener.userId);
    }
}
