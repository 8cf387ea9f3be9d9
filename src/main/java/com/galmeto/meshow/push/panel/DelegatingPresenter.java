/*
 * Forwards dismiss and reset to a wrapped delegate, so subclasses add only their own actions.
 */
package com.galmeto.meshow.push.panel;

public abstract class DelegatingPresenter implements PresenterDelegate {
    private final PresenterDelegate delegate;

    public DelegatingPresenter(PresenterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void dismiss() {
        delegate.dismiss();
    }

    @Override
    public void reset() {
        delegate.reset();
    }
}
