/*
 * A one-shot timer built on a 0-to-1 ValueAnimator whose values are ignored. After duration
 * milliseconds it calls the registered AnimationEndCallback. start does nothing when duration is
 * zero or less, or while a run is still active.
 */
package com.galmeto.meshow.room.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class DelayAnimator {
    protected long duration;

    public DelayAnimator() {
    }

    public interface AnimationEndCallback {
        void onAnimationEnd();
    }

    public boolean isAnimating() {
        return animating;
    }

    public void start() {
        if (duration <= 0) {
            return;
        }
        if (animating) {
            return;
        }
        animating = true;
        // The animator is built once and then reused, so a setDuration call after the first start
        // has no effect until cancel discards the animator.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    if (callback != null) {
                        callback.onAnimationEnd();
                    }
                }
            });
        }
        animator.start();

    }

    public DelayAnimator(long duration) {
        this.duration = duration;
    }


    public void setCallback(AnimationEndCallback callback) {
        this.callback = callback;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void cancel() {
        if (animator != null) {
            // Listeners are removed first because ValueAnimator.cancel also delivers
            // onAnimationEnd, which would otherwise fire the callback. The callback is cleared
            // too, so setCallback must be called again before the next start.
            animator.removeAllListeners();
            animator.cancel();
            animating = false;
            animator = null;
            callback = null;
        }
    }

    private boolean animating;
    private AnimationEndCallback callback;
    private ValueAnimator animator;
}
