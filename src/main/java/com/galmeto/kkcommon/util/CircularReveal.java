/*
 * Plays a full-screen circular reveal over an activity. The builder records the trigger view's
 * center in window coordinates. start() adds an ImageView to the decor view and grows a circle
 * from that center until it covers the farthest corner, then calls the end listener. About a
 * second later the circle shrinks back to the start radius and the overlay is removed. Static
 * listeners act as defaults for builders that set none, and receive each animator just before it
 * starts; below Lollipop, or with a dead activity, the end listener is called at once with no
 * animation.
 */
package com.galmeto.kkcommon.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmeto.kkcommon.R;

/**
 * 创建一个覆盖全屏的 ImageView，从触发 View 的中心做圆形扩张动画
 */
public class CircularReveal {

    /**
     * Given the expansion animator when a builder's own startListener is null.
     */
    private static OnRevealStartListener defaultStartListener;

    /**
     * Copied into a builder whose fallbackStartListener is null, then given the collapse animator
     * before it starts.
     */
    static OnRevealStartListener fallbackStartListener;

    /**
     * Null means R.color.kk_white; it holds a resource id, because the builder hands it to
     * setImageResource.
     */
    private static Integer revealColor;

    /**
     * Null means 618 ms, the base that the default duration is scaled from.
     */
    private static Long revealDuration;


    private static int getRevealColor() {
        //背景颜色
        return revealColor != null ? revealColor : R.color.kk_white;
    }

    private static long getRevealDuration() {
        //动效默认时长
        return revealDuration != null ? revealDuration : 618;
    }

    /**
     * 构建对象
     *
     * @param activity activity
     * @param triggerView 动画起点所在的 View
     */
    public static RevealBuilder create(Activity activity, View triggerView) {
        return new RevealBuilder(activity, triggerView);
    }

    public interface OnRevealStartListener {
        void onRevealStart(Animator animator);
    }

    public interface OnRevealEndListener {
        void onAnimationEnd();
    }

    public static class RevealBuilder {

        Activity activity;

        /**
         * The expansion starts at this radius and the collapse ends at it, so 0 grows the circle
         * from a point and shrinks it back to one.
         */
        float startRadius = 0f;
        Point center;
        private Drawable drawable;
        /**
         * Read once when the builder is constructed, so a later change to the static color does
         * not reach existing builders.
         */
        private int placeholderResId = getRevealColor();

        int enterAnim = android.R.anim.fade_in;
        int exitAnim = android.R.anim.fade_out;

        private Long duration;

        private OnRevealStartListener startListener;

        OnRevealStartListener fallbackStartListener;

        private OnRevealEndListener endListener;

        public RevealBuilder(Activity activity, View triggerView) {
            // On this early return, activity and center stay null.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            this.activity = activity;
            int[] location = new int[2];
            triggerView.getLocationInWindow(location); //triggerView 是用来触发动画的 View

            //取 triggerView 的中心作为动画起点
            int rvX = location[0] + triggerView.getWidth() / 2;
            // Example: a 200x80 view at window position (40, 300) gives a center of (140, 340).
            // Integer division drops the half pixel for odd sizes.
            int rvY = location[1] + triggerView.getHeight() / 2;

            center = new Point(rvX, rvY);
        }

        public RevealBuilder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        /**
         * The listener is stored before the version and activity check, so the skip path can still
         * call it.
         */
        @SuppressLint("NewApi")
        public void start(final OnRevealEndListener listener) {
            this.endListener = listener;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !AppUtils.isActivityAlive(activity)) {
                notifyAnimationEnd();
                return;
            }
            final ImageView view = new ImageView(activity);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (drawable != null) {
                view.setImageDrawable(drawable);
            } else {
                view.setImageResource(placeholderResId);
            }

            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int maxW = decorView.getWidth();
            int maxH = decorView.getHeight();
            // The overlay takes the decor view's current size, and that size also bounds the
            // radius below.
            decorView.addView(view, maxW, maxH);

            // Example: center (100, 200) in a 1080x1920 window gives 980 and 1720, so the local
            // startRadius is (int) sqrt(980² + 1720²) + 1 = 1980. endRadius is (int) sqrt(1080² +
            // 1920²) + 1 = 2203.
            int centerToRight = Math.max(center.x, maxW - center.x);
            int centerToBottom = Math.max(center.y, maxH - center.y);
            //起点到四个角的最大距离
            final int startRadius = (int) Math.sqrt(centerToRight * centerToRight * 1.0 + centerToBottom
                    * centerToBottom) + 1;
            //屏幕对角线长度
            int endRadius = (int) Math.sqrt(maxW * maxW * 1.0 + maxH * maxH) + 1;

            // This return skips the animation without calling the end listener.
            if (!AppUtils.isActivityAlive(activity) || !view.isAttachedToWindow()) {
                return;
            }

            //以 center 为圆心向外扩张，半径扩到起点到最远角的距离
            Animator animator = ViewAnimationUtils.createCircularReveal(view
                    , center.x
                    , center.y
                    , this.startRadius
                    , startRadius);

            // With the numbers above: 618 × sqrt(1980 / 2203) ≈ 585.9, truncated to 585 ms, so the
            // expansion runs for (long) (585 × 0.9) = 526 ms.
            if (duration == null) {
                //默认时长按起点到最远角的距离与屏幕对角线之比的平方根缩放
                duration = (long) (getRevealDuration() * Math.sqrt(startRadius * 1.0 / endRadius));
            }

            //扩张动画时长取 0.9 倍
            animator.setDuration((long) (duration * 0.9));

            // The collapse uses the full duration, not the 0.9 share.
            final long finalDuration = duration;
            //动画结束后回调，并在延时后收回
            animator.addListener(new FinishTransitionListener(this, decorView, view, startRadius, finalDuration));

            // The assignment stores the static default in the builder, so a later start() reuses
            // it even if the static changes.
            if (startListener == null) {
                startListener = defaultStartListener;
            }

            if (startListener != null) {
                startListener.onRevealStart(animator);
            }

            animator.start();
        }

        /**
         * Called on the pre-Lollipop or dead-activity path and when the expansion ends.
         */
        final void notifyAnimationEnd() {
            if (endListener != null) {
                endListener.onAnimationEnd();
            }
        }

        /**
         * Carries what the collapse needs: the overlay, its parent, the reached radius and the
         * full duration.
         */
        class FinishTransitionListener extends AnimatorListenerAdapter {
            final RevealBuilder builder;
            final ViewGroup decorView;
            final ImageView view;
            final int radius;
            final long duration; //执行动画的时长

            FinishTransitionListener(RevealBuilder builder, ViewGroup decorView, ImageView view, int radius, long duration) {
                this.builder = builder;
                this.decorView = decorView;
                this.view = view;
                this.radius = radius;
                this.duration = duration;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end listener runs before overridePendingTransition, so the fade pair applies
                // to an activity switch the listener starts.
                builder.notifyAnimationEnd();
                //设置 Activity 切换动画
                builder.activity.overridePendingTransition(builder.enterAnim, builder.exitAnim);
                // The post goes through the decor view, so the collapse runs on the UI thread
                // about one second later, and only after the checks in run().
                decorView.postDelayed(new DelayedRevealTask(this), 1000);
            }

            class DelayedRevealTask implements Runnable {
                final FinishTransitionListener finish;

                DelayedRevealTask(FinishTransitionListener finish) {
                    this.finish = finish;
                }

                @Override
                public void run() {
                    //如果Activity已经被销毁，或 已经移除了动画的View 直接忽略
                    if (!AppUtils.isActivityAlive(finish.builder.activity) || !finish.view.isAttachedToWindow()) {
                        return;
                    }
                    // This reverses the expansion, shrinking from the far-corner radius back to
                    // the builder's startRadius around the same center.
                    Animator animator = ViewAnimationUtils.createCircularReveal(finish.view
                            , finish.builder.center.x
                            , finish.builder.center.y
                            , finish.radius
                            , finish.builder.startRadius);

                    animator.setDuration(finish.duration);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Once the collapse finishes, the overlay is detached unless the
                            // activity is finishing or it already has no parent.
                            if (!finish.builder.activity.isFinishing() && finish.view.getParent() != null) {
                                ((ViewGroup) finish.view.getParent()).removeView(finish.view);
                            }
                        }
                    });

                    // Same defaulting as for startListener: the static value is copied into the
                    // builder once and then kept.
                    if (finish.builder.fallbackStartListener == null) {
                        finish.builder.fallbackStartListener = CircularReveal.fallbackStartListener;
                    }

                    if (finish.builder.fallbackStartListener != null) {
                        finish.builder.fallbackStartListener.onRevealStart(animator);
                    }

                    animator.start();
                }
            }
        }
    }
}
