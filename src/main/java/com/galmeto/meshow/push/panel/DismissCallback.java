/*
 * Callback with a single notice that a dismissal happened.
 */
package com.galmeto.meshow.push.panel;

public interface DismissCallback {
    void onDismiss();
}
