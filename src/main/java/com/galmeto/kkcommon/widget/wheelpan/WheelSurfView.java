package com.galmeto.kkcommon.widget.wheelpan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The wheel: the disc (WheelSurfPanView) with the start button over its centre. setConfig draws
 * the sectors from a Builder; startRotate(position) turns the disc several full turns and slows
 * down so that the 1-based sector position stops under the pointer at the top, then tells the
 * RotateListener.
 */
public class WheelSurfView extends RelativeLayout {

    private static final int TURNS = 5;

    private final WheelSurfPanView panView;
    private final ImageView startBtn;
    private RotateListener rotateListener;
    private ValueAnimator animator;
    private long duration = 5000;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panView = new WheelSurfPanView(context);
        LayoutParams panLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(panView, panLp);
        startBtn = new ImageView(context);
        LayoutParams btnLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnLp.addRule(CENTER_IN_PARENT);
        addView(startBtn, btnLp);
    }

    public ImageView getStartBtn() {
        return startBtn;
    }

    public WheelSurfPanView getPanView() {
        return panView;
    }

    public void setConfig(Builder builder) {
        builder.build();
        if (builder.duration > 0) {
            duration = builder.duration;
        }
        panView.apply(builder);
    }

    public void setRotateListener(RotateListener listener) {
        this.rotateListener = listener;
    }

    public void setOnWheelClickListener(WheelSurfPanView.OnWheelClickListener listener) {
        panView.setOnWheelClickListener(listener);
    }

    public boolean isRotating() {
        return animator != null && animator.isRunning();
    }

    public void startRotate(final int position) {
        if (animator != null) {
            animator.cancel();
        }
        int count = panView.getSectorCount();
        float sweep = 360f / count;
        int index = ((position - 1) % count + count) % count;
        // Sector i sits at i * sweep clockwise from the top; turning the disc back by that much
        // brings it under the pointer.
        float from = panView.getRotation() % 360f;
        float to = 360f * TURNS + (360f - index * sweep) % 360f;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                panView.setRotation((float) a.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
                if (rotateListener != null) {
                    rotateListener.onSpinStopped(startBtn);
                }
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!cancelled && rotateListener != null) {
                    rotateListener.onSpinFinished(position, panView.getName(index + 1));
                }
            }
        });
        if (rotateListener != null) {
            rotateListener.onSpinStarted(animator);
        }
        animator.start();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /** The look of the wheel: sector colours, avatars, names, text size, sector count, spin time. */
    public static class Builder {
        Integer[] colors;
        ArrayList<Bitmap> icons;
        String[] names;
        int textSize;
        int type;
        int sectorCount;
        long duration;

        public Builder setColors(Integer[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder setIcons(ArrayList<Bitmap> icons) {
            this.icons = icons == null ? null : new ArrayList<>(icons);
            return this;
        }

        public Builder setNames(String[] names) {
            this.names = names;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setSectorCount(int sectorCount) {
            this.sectorCount = sectorCount;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder build() {
            if (sectorCount <= 0) {
                sectorCount = Math.max(1, names == null ? 1 : names.length);
            }
            return this;
        }
    }
}
