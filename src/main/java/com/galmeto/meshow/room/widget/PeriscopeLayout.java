/*
 * Animates small images that pop in at a start point and then drift along a curve, adding one new
 * child view per call and removing each view when its animation ends. XML attributes set the image
 * size, the move duration, an array of drawables and one of four interpolators; without
 * attributes, six built-in heart drawables are used. addHeart places a randomly chosen drawable
 * centered on the start point, then runs a 500 ms fade-and-grow followed by a curve move,
 * optionally with a caller-chosen position listener for extra effects. addHeartFromSide derives
 * its path from the size recorded in onMeasure, so it needs a measured layout.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PeriscopeLayout extends RelativeLayout {

    /**
     * Drawable ids picked from at random; an empty list makes addHeart a no-op.
     */
    private List<Integer> drawableIds = new ArrayList<>();

    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Indexed by the interpolatorType attribute: 0 linear, 1 accelerate, 2 decelerate, 3
     * accelerate-decelerate.
     */
    private Interpolator[] interpolators;

    private LayoutParams heartLayoutParams;
    private Interpolator interpolator;


    private Random random = new Random();

    private int imageHeight = AppUtils.dpToPxApp(10.0f);
    private int imageWidth = AppUtils.dpToPxApp(10.0f);
    private int duration = 3000;

    /**
     * Measured size cached in onMeasure; both are 0 until the first measure pass.
     */
    private int layoutWidth, layoutHeight;

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @TargetApi(21)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PeriscopeLayout);
            imageWidth = ta.getDimensionPixelSize(R.styleable.PeriscopeLayout_imageWidth, imageWidth);
            imageHeight = ta.getDimensionPixelSize(R.styleable.PeriscopeLayout_imageHeight, imageHeight);
            duration = ta.getInt(R.styleable.PeriscopeLayout_duration, duration);
            // The images attribute names an array resource. Each entry's drawable id is collected,
            // and entries that do not resolve to a resource are skipped.
            int imageResId = ta.getResourceId(R.styleable.PeriscopeLayout_images, -1);
            if (imageResId > 0) {
                TypedArray icons = getResources().obtainTypedArray(imageResId);
                if (icons != null) {
                    for (int i = 0; i < icons.length(); i++) {
                        int id = icons.getResourceId(i, -1);
                        if (id > 0) {
                            drawableIds.add(id);
                        }
                    }
                    icons.recycle();
                }
            }

            int interpolatorType = ta.getInt(R.styleable.PeriscopeLayout_interpolatorType, 0);
            // Values past the last index fall back to 0, the linear interpolator; e.g. 7 becomes
            // 0.
            if (interpolatorType >= interpolators.length) {
                interpolatorType = 0;
            }
            interpolator = interpolators[interpolatorType];

            ta.recycle();
        } else {
            // Default drawables are used only when attrs is null; with attrs present but no images
            // array, the list stays empty.
            setDrawableIds(getDefaultDrawableIds());
        }

        // Each addHeart replaces this with a fresh LayoutParams instance and sets its margins
        // before addView.
        heartLayoutParams = new LayoutParams(imageWidth, imageHeight);
    }

    /**
     * Returns without adding anything when start or end is null or there are no drawables. The
     * listener class needs a public constructor taking a View, because getConstructor only finds
     * public constructors. If creating the listener fails, the exception is printed and plain
     * position updates are used instead.
     */
    public <T extends PositionUpdateListener> void addHeart(PointF start, PointF end, @Nullable PointF control1, @Nullable PointF control2, Class<T> updateListenerClass) {
        if (drawableIds == null || drawableIds.size() == 0 || start == null || end == null) {
            return;
        }

        SafeImageView iv = new SafeImageView(getContext());

        int size = drawableIds.size();
        iv.setImageResource(drawableIds.get(random.nextInt(size)));

        heartLayoutParams = new LayoutParams(imageWidth, imageHeight);
        // Margins center the image on the start point, e.g. a 30 px wide image with start.x of 200
        // gets a left margin of 185.
        heartLayoutParams.leftMargin = (int) start.x - imageWidth / 2;
        heartLayoutParams.topMargin = (int) start.y - imageHeight / 2;
        iv.setLayoutParams(heartLayoutParams);
        addView(iv);

        PositionUpdateListener listener = null;
        if (updateListenerClass != null) {
            try {
                Constructor<T> declaredConstructor = updateListenerClass.getConstructor(View.class);
                declaredConstructor.setAccessible(true);
                listener = declaredConstructor.newInstance(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Animator set = createAnimator(iv, start, end, control1, control2, listener);
        // Removing the child on end keeps the layout from filling up with finished images.
        set.addListener(new RemoveViewOnEndListener(iv));
        set.start();
    }

    public void addHeartFromSide(boolean left) {

        // The path starts 74 dp left of the right edge and 25 dp above the bottom, less half the
        // image height. It ends near the top, 10 dp toward the chosen side.
        int x = layoutWidth - AppUtils.dpToPxApp(74.0f);

        int y = layoutHeight - AppUtils.dpToPxApp(25.0f) - imageHeight / 2;

        PointF start = new PointF(x, y);

        int endX = left ? x - AppUtils.dpToPxApp(10.0f) : x + AppUtils.dpToPxApp(10.0f);

        PointF end = new PointF(endX, imageHeight / 2);

        // The first control point lies two thirds down the layout and 60 dp to the chosen side,
        // the second one third down and only 3 dp out. This makes the path bulge outward low and
        // straighten toward the top; e.g. for a height of 900 px the control y values are 600 and
        // 300.
        PointF control1 = new PointF(left ? x - AppUtils.dpToPxApp(60.0f) : x + AppUtils.dpToPxApp(60.0f), layoutHeight - layoutHeight * 1 / 3);
        PointF control2 = new PointF(left ? x - AppUtils.dpToPxApp(3.0f) : x + AppUtils.dpToPxApp(3.0f), layoutHeight - layoutHeight * 2 / 3);

        addHeart(start, end, control1, control2, ScaleFadeRotateListener.class);
    }

    /**
     * Picks a random point inside the layout, less a 100 px margin on width and height, with y
     * divided by n to keep it higher. The measured width and height must both exceed 100, or
     * Random.nextInt throws IllegalArgumentException.
     */
    private PointF randomPoint(int n) {
        PointF pointF = new PointF();
        pointF.x = random.nextInt(layoutWidth - 100);
        pointF.y = random.nextInt(layoutHeight - 100) / n;
        return pointF;
    }


    /**
     * Moves the view so its left and top edges follow each evaluated PointF; subclasses call super
     * first and then add their own effects.
     */
    public static class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        protected View view;

        public PositionUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();

            view.setX(point.x);
            view.setY(point.y);
        }
    }

    /**
     * Adds scale, fade and rotation on top of the position updates, all driven by the animation's
     * fraction.
     */
    public static class ScaleFadeRotateListener extends PositionUpdateListener {
        private boolean mirrored;
        protected ScaleFadeRotateListener() {
            super(null);
        }

        public ScaleFadeRotateListener(View view) {
            super(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            super.onAnimationUpdate(animation);

            float fraction = animation.getAnimatedFraction();

            float scaleDelta = 0.4f;
            float result;
            // Scale stays 1 until 0.08, falls to 0.6 by 0.25, then falls to 0.2 at the end; e.g. a
            // fraction of 0.165 gives 0.8 and 0.625 gives 0.4.
            if (fraction >= 0.08f && fraction < 0.25f){
                result = 1-(fraction - 0.08f)*scaleDelta / 0.17f;
            } else if (fraction >= 0.25f){
                result = 0.6f-(fraction - 0.25f)*scaleDelta / 0.75f;
            } else {
                result = 1;
            }

            view.setScaleX(result);
            view.setScaleY(result);

            // Alpha falls linearly from 1 to 0 over the move.
            view.setAlpha(1-animation.getAnimatedFraction());

            float maxRot = 40;
            // Rotation stays 0 until 0.08 and then climbs, e.g. a fraction of 0.33 gives about
            // 17.2 degrees. From 0.58 on it eases down from 40 to 0 at the end, e.g. 0.79 gives
            // 20.
            if (fraction >= 0.08f && fraction < 0.58f){
                result = (fraction - 0.08f)* maxRot / 0.58f;
            } else if (fraction >= 0.58f){
                result = maxRot-(fraction - 0.58f)*maxRot / 0.42f;
            } else {
                result = 0;
            }

            view.setRotation(mirrored ? -result : result);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached so that addHeartFromSide and randomPoint can place points without querying the
        // view.
        layoutWidth = getMeasuredWidth();
        layoutHeight = getMeasuredHeight();

    }

    private void setDrawableIds(List<Integer> drawables) {
        if (drawables == null || drawables.size() == 0) {
            return;
        }
        drawableIds.addAll(drawables);

    }

    private List<Integer> getDefaultDrawableIds() {
        List<Integer> drawables = new ArrayList<>();

        drawables.add(R.drawable.kk_hert_icon_1);
        drawables.add(R.drawable.kk_hert_icon_2);
        drawables.add(R.drawable.kk_hert_icon_3);
        drawables.add(R.drawable.kk_hert_icon_4);
        drawables.add(R.drawable.kk_hert_icon_5);
        drawables.add(R.drawable.kk_hert_icon_6);

        return drawables;
    }

    /**
     * Grows and fades the image in from 0.2 to full size and opacity over 500 ms.
     */
    private AnimatorSet createPopInSet(View target) {
        Animator alpha = ObjectAnimator.ofFloat(target, ALPHA, 0.2f, 1f);
        Animator scaleX = ObjectAnimator.ofFloat(target, SCALE_X, 0.2f, 1f);
        Animator scaleY = ObjectAnimator.ofFloat(target, SCALE_Y, 0.2f, 1f);

        AnimatorSet popInSet = new AnimatorSet();
        popInSet.setDuration(500);
        popInSet.setInterpolator(new LinearInterpolator());

        popInSet.playTogether(alpha, scaleX, scaleY);


        popInSet.setTarget(target);

        return popInSet;
    }

    private <T extends PositionUpdateListener> ValueAnimator createMoveAnimator(View view, PointF start, PointF end, @Nullable PointF control1, @Nullable PointF control2, @Nullable T listener) {
        // Missing control points are picked at random, and the first one lands nearer the top
        // because its y is halved.
        if (control1 == null) {
            control1 = randomPoint(2);
        }
        if (control2 == null) {
            control2 = randomPoint(1);
        }

        BezierEvaluator evaluator = new BezierEvaluator(control1, control2);

        ValueAnimator animator = ValueAnimator.ofObject(evaluator, start, end);
        // Without a caller listener, only the position is updated.
        animator.addUpdateListener(listener == null ? new PositionUpdateListener(view):listener);
        animator.setTarget(view);
        // Move duration comes from the duration attribute, 3000 ms by default.
        animator.setDuration(duration);

        return animator;
    }

    /**
     * Runs the pop-in first and the move after it, so an image stays on screen for 500 ms plus the
     * move duration. The interpolator chosen in XML is set on the combined set.
     */
    private <T extends PositionUpdateListener> Animator createAnimator(View target, PointF start, PointF end, @Nullable PointF control1, @Nullable PointF control2, @Nullable T listener) {
        AnimatorSet popInSet = createPopInSet(target);
        ValueAnimator moveAnim = createMoveAnimator(target, start, end, control1, control2, listener);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(popInSet);
        set.playSequentially(popInSet, moveAnim);
        set.setInterpolator(interpolator);
        set.setTarget(target);

        return set;
    }


    /**
     * A non-static inner class so that it can call this layout's removeView.
     */
    private class RemoveViewOnEndListener extends AnimatorListenerAdapter  {

        private View view;

        public RemoveViewOnEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(view);
        }
    }
}
