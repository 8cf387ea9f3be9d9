/*
 * Top bar panel bound to a plain PresenterDelegate, adding nothing to TopBarPanel.
 */
package com.galmeto.meshow.push.panel;

import android.view.View;

public class PresenterHolder extends TopBarPanel<PresenterDelegate> {
    public PresenterHolder(View overlayView, PresenterDelegate delegate) {
        super(overlayView, delegate);
    }
}
