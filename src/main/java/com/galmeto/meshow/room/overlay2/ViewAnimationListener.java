/*
 * While an animation runs, clicks on the owner's continueGiftLayout are blocked. When the
 * animation ends, combo effects are stopped, clicks are restored and the owner's listener is told.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;
import android.view.animation.Animation;

class ViewAnimationListener implements Animation.AnimationListener {

    final ContentPanel owner;

    ViewAnimationListener(ContentPanel.PanelHandler handler, ContentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (owner.continueGiftLayout != null) owner.continueGiftLayout.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Effects are stopped before clicks come back and before the listener hears the end.
        owner.stopComboEffects();
        if (owner.continueGiftLayout != null) owner.continueGiftLayout.setClickable(true);
        if (owner.listener != null) owner.listener.onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
