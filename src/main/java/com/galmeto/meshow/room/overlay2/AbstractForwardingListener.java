/*
 * Forwarding listener that also requires subclasses to handle onResume.
 */
package com.galmeto.meshow.room.overlay2;

public abstract class AbstractForwardingListener extends ForwardingListener {
    public AbstractForwardingListener(RoomPanelListener onShow) {
        super(onShow);
    }

    public abstract void onResume();
}
