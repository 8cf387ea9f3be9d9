package com.galmeto.meshow.room.overlay2;

/**
 * An OverlayCallback that passes show, hide and dismiss on to the owner it wraps (nothing with a
 * null owner); BaseTask adds the task's own execute step.
 */
public abstract class ForwardingPlayer implements OverlayCallback {
    protected final OverlayCallback owner;

    public ForwardingPlayer(OverlayCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onShow() {
        if (owner != null) {
            owner.onShow();
        }
    }

    @Override
    public void onHide() {
        if (owner != null) {
            owner.onHide();
        }
    }

    @Override
    public void onDismiss() {
        if (owner != null) {
            owner.onDismiss();
        }
    }
}
