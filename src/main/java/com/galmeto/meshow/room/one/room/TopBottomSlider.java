/*
 * Slides a top and a bottom view off screen together and back. Hiding moves the top view up and
 * the bottom view down by 130dp over 600ms, and showing reverses it. visible and hidden record the
 * last completed animation, and resetAutoHide uses them to toggle. A Handler runs hideViews when
 * it receives message 10; cancelHideMessage and cancelPending drop such pending messages.
 */
package com.galmeto.meshow.room.one.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.util.AppUtils;

public class TopBottomSlider {

    private View topView;
    private View bottomView;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construct it on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    hideViews();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The flags change only at animation end, so during a hide the slider still counts as visible.
     */
    private boolean visible = true, hidden;

    public TopBottomSlider(Context context, View topView, View bottomView) {
        this.topView = topView;
        this.bottomView = bottomView;
        if (this.topView == null || this.bottomView == null) {
            throw new IllegalArgumentException("topView and bottomView must not null");
        }
    }

    private void cancelHideMessage() {
        if (handler.hasMessages(10)) {
            handler.removeMessages(10);
        }
    }

    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    public void showViews() {
        // A show already running is left alone; the animator is built once and reused on later
        // calls.
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofFloat((float) -AppUtils.dpToPxApp(130), 0.0f);
            showAnimator.setDuration(600);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    if (value != null) {
                        topView.setTranslationY(value);
                        // The bottom view gets the negated value, so it moves opposite the top
                        // view. For example, if 130dp is 390px, the top goes from -390 to 0 and
                        // the bottom from 390 to 0.
                        bottomView.setTranslationY(-value);
                    }
                    onViewsMoved();
                }
            });
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    visible = true;
                    hidden = false;
                }
            });
        }
        showAnimator.start();
    }

    /**
     * Snaps both views back at once, without animation and without changing visible or hidden.
     */
    public void resetViews() {
        topView.setTranslationY(0.0f);
        bottomView.setTranslationY(0.0f);
        cancelHideMessage();
    }

    public void onViewsMoved() {
        // 显示动画的每一帧都会调用
    }

    /**
     * Toggles from the last completed state. Calling it while a hide is still running finds
     * visible still true and calls hideViews, which returns because that animator is running.
     */
    public void resetAutoHide() {
        cancelHideMessage();
        if (visible) {
            hideViews();
        } else if (hidden) {
            showViews();
        }
    }

    public void hideViews() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(0.0f, (float) -AppUtils.dpToPxApp(130));
            hideAnimator.setDuration(600);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    if (value != null) {
                        topView.setTranslationY(value);
                        bottomView.setTranslationY(-value);
                    }
                }
            });
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hidden = true;
                    visible = false;
                    // A hide message left in the queue would call hideViews again, so it is
                    // dropped once the views are hidden.
                    cancelHideMessage();
                }
            });
        }
        hideAnimator.start();
    }
}
