/*
 * Passes each RoomPanelListener call straight to the wrapped listener, so subclasses override only
 * the calls they change. A null wrapped listener fails with NullPointerException on the first
 * forwarded call.
 */
package com.galmeto.meshow.room.overlay2;

public abstract class ForwardingListener implements RoomPanelListener {
    /**
     * Package-private delegate, set once in the constructor.
     */
    RoomPanelListener onShow;

    public ForwardingListener(RoomPanelListener onShow) {
        this.onShow = onShow;
    }

    @Override
    public void onShow() {
        this.onShow.onShow();
    }

    @Override
    public void onHide() {
        this.onShow.onHide();
    }

    @Override
    public void onDismiss() {
        this.onShow.onDismiss();
    }

    @Override
    public void refresh() {
        this.onShow.refresh();
    }

    @Override
    public void setVisible(boolean visible) {
        this.onShow.setVisible(visible);
    }
}
