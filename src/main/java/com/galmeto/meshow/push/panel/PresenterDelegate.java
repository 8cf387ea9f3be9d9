/*
 * The two actions, dismiss and reset, that presenters pass through.
 */
package com.galmeto.meshow.push.panel;

public interface PresenterDelegate {
    void dismiss();

    void reset();
}
