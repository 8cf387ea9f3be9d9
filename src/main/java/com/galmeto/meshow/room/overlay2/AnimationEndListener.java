/*
 * Passes the end of an animation to the owning ContentPanel's listener as onAnimationFinished; the
 * start and repeat events are ignored.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final ContentPanel owner;

    AnimationEndListener(ContentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The listener is read when the animation ends, so if none is set then, nothing is called.
        if (owner.listener != null) {
            owner.listener.onAnimationFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
