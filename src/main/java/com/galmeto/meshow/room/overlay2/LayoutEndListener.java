/*
 * Wraps an animation listener so that, when a user's view finishes moving, the other views are
 * laid out again: at once for the owner, otherwise after the seat info is rebuilt and a 200 ms
 * delay through RelayoutTask; then the wrapped listener is notified.
 */
package com.galmeto.meshow.room.overlay2;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class LayoutEndListener extends AnimatorListenerAdapter {
    final MicVideoLayout layout;
    final long userId;
    final Animator.AnimatorListener listener;
    LayoutEndListener(MicVideoLayout layout, long userId, Animator.AnimatorListener listener) {
        super();
        this.layout = layout;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (userId == layout.ownerUserId) {
            layout.relayoutViews(userId);
        } else {
            layout.layoutMicViews();
            layout.mainHandler.postDelayed(new RelayoutTask(this), 200);
        }

        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }
}
