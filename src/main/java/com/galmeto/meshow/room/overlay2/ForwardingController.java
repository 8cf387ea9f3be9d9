package com.galmeto.meshow.room.overlay2;

/**
 * Forwards every ClickCallbackListener call to the wrapped listener; subclasses add only onEnter
 * and onLeave. A null listener makes every forwarded call throw NullPointerException.
 */
public abstract class ForwardingController implements ClickCallbackListener {
    private ClickCallbackListener delegate;

    public ForwardingController(ClickCallbackListener listener) {
        this.delegate = listener;
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public boolean isActive() {
        return delegate.isActive();
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    public abstract void onEnter();

    public abstract void onLeave();

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void resume() {
        delegate.resume();
    }
}
