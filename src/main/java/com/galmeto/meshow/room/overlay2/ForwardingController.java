/*
 * Abstract ClickCallbackListener that passes every click and chat query straight to a wrapped
 * listener, leaving subclasses to supply onEnter and onLeave.
 */
package com.galmeto.meshow.room.overlay2;

public abstract class ForwardingController implements ClickCallbackListener {
    /**
     * Set once in the constructor and never checked for null, so each forwarded call requires a
     * non-null listener.
     */
    private ClickCallbackListener delegate;

    public ForwardingController(ClickCallbackListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onChatClick() {
        delegate.onChatClick();
    }

    @Override
    public void onBarHidden() {
        delegate.onBarHidden();
    }

    @Override
    public void onMoreClick() {
        delegate.onMoreClick();
    }

    @Override
    public boolean canChat() {
        return delegate.canChat();
    }

    @Override
    public boolean onMessageClick() {
        return delegate.onMessageClick();
    }

    public abstract void onEnter();

    public abstract void onLeave();

    @Override
    public void onGiftClick() {
        delegate.onGiftClick();
    }

    @Override
    public void onShareClick() {
        delegate.onShareClick();
    }
}
