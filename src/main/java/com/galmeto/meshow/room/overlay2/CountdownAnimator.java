/*
 * Plays a countdown of drawable images over a container, then hides the container and notifies a
 * listener. start posts a tick that shows the image for the current count and runs the fade
 * animation. Each time an animation ends, the count drops by one. If it is still above zero, the
 * next tick is posted 800 ms later. At zero, the hide-and-notify step is posted 800 ms later
 * instead. All steps run through a handler on the context's main looper.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;

public class CountdownAnimator {

    private Context context;
    private Handler handler;
    private ImageView countImage;
    private Animation fadeAnim;
    private OnStartListener startListener;
    private View container;
    /**
     * This default is only a placeholder; the constructor overwrites it with maxCount capped at
     * 10.
     */
    private int remainingCount = 3;

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            showCount();
        }
    };

    private Animation.AnimationListener animListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            // Example: maxCount 3 shows images 3, 2 and 1. After the third animation the count
            // reaches 0, and onStart fires 800 ms later.
            remainingCount--;
            if (remainingCount <= 0) {
                remainingCount = 0;
                if (handler != null) {
                    // release does not remove this delayed step, so it checks container and
                    // listener for null and does nothing once they are cleared.
                    handler.postDelayed(() -> {
                        if (container != null) {
                            container.setVisibility(View.GONE);
                        }
                        if (startListener != null) {
                            startListener.onStart();
                        }
                    }, 800L);
                }
            } else {
                if (handler != null) {
                    handler.postDelayed(tickRunnable, 800L);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
    };

    public CountdownAnimator(Context context, View container, ImageView targetImage, OnStartListener listener, int maxCount) {
        this.context = context;
        this.startListener = listener;
        this.handler = new Handler(this.context.getMainLooper());

        this.container = container;
        this.countImage = targetImage;
        this.remainingCount = maxCount;
        if (this.remainingCount > 10) {
            this.remainingCount = 10;
        }
        this.fadeAnim = AnimationUtils.loadAnimation(context, R.anim.kk_plugin_start_live_anim);
        this.fadeAnim.setAnimationListener(animListener);
    }

    private void showCount() {
        try {
            // The drawable is found by name from the current count, e.g. count 2 selects
            // kk_meshow_push_countdown_2.
            countImage.setImageResource(ResUtil.getDrawableResId("kk_meshow_push_countdown_" + remainingCount));
        } catch (Exception e) {
            container.setVisibility(View.GONE);
        }

        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }

        countImage.bringToFront();
        countImage.invalidate();
        // The animation's end callback drives the next step, so each shown count schedules the
        // following tick or the final step.
        countImage.startAnimation(fadeAnim);
    }

    public void start() {
        if (handler != null) {
            handler.post(tickRunnable);
        }
    }

    /**
     * Unlike the constructor, this setter does not cap the value at 10.
     */
    public void setCount(int maxCount) {
        remainingCount = maxCount;
    }

    /**
     * Cancels the animation, clears the views and removes pending ticks. Handler and listener
     * become null, so a later animation end posts nothing.
     */
    public void release() {
        if (fadeAnim != null && !fadeAnim.hasEnded()) {
            fadeAnim.cancel();
            fadeAnim = null;
        }
        if (countImage != null) {
            countImage.clearAnimation();
            countImage = null;
        }
        if (container != null) {
            container.setVisibility(View.GONE);
            container = null;
        }
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            handler = null;
        }
        startListener = null;
    }

    public interface OnStartListener {
        void onStart();
    }
}
