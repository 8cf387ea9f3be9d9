/*
 * Draws a countdown button: a filled circle whose top part is cleared step by step as a progress
 * value falls from 100 to 0. Each frame, onDraw paints the circle into an offscreen bitmap, erases
 * a top band (100 - progress)% tall, then copies the bitmap onto the view. start() builds one
 * ValueAnimator on its first call and reuses it. The animator feeds progress through setProgress,
 * shows the view when it starts, hides it and reports onFinish when it ends. A cancelled run
 * refills to 100 and stays visible. Clicks are reported through ButtonListener.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GiftComboBtn extends View {

    /**
     * Fill level in percent, 0 to 100; 100 is a full circle and 0 clears it all.
     */
    int progress = 70;

    /**
     * Delegates to the AttributeSet constructor, which sets up the paints.
     */
    public GiftComboBtn(Context context) {
        this(context, null);
    }

    /**
     * Read only when start() creates the animator, so a later setDuration does not change a run
     * after the first start().
     */
    private long duration = 3000;

    private Bitmap bitmap;
    /**
     * Offscreen canvas over bitmap; onMeasure rebuilds both at the measured size.
     */
    Canvas canvas;

    public GiftComboBtn setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    protected Paint maskPaint;

    private Paint frontPaint;

    private int height;
    private int width;

    /**
     * Relies on start() having already created the animator. cancel() fires onAnimationCancel and
     * then onAnimationEnd, which resets progress to 100 and keeps the view visible, before the run
     * starts again.
     */
    public void restart(){
        animator.cancel();
        start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(this.canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Redrawing the full circle each frame refills the area that the previous frame's mask
        // cleared.
        this.canvas.drawCircle(width / 2, height / 2, width / 2, frontPaint);
        // clear the elapsed (100 - progress)% of the circle from the top
        this.canvas.drawRect(0, 0, width, (100 - progress) * height / 100, maskPaint);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }
    private Paint bitmapPaint;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        setMeasuredDimension(width,
                height);
        // A new ARGB_8888 bitmap is allocated on every measure pass so it always matches the
        // current width and height.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public void setFrontColor(int color) {
        frontPaint.setColor(color);
    }


    public interface ButtonListener {
        void onStart();
        void onComboClick();
        void onFinish();
    }

    public GiftComboBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint();
        frontPaint = new Paint();
        frontPaint.setAntiAlias(true);
        // Default fill colour; setFrontColor overrides it.
        frontPaint.setColor(getResources().getColor(R.color.kk_ff00aa));
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.TRANSPARENT);
        // With SRC_IN, result alpha is source alpha times destination alpha, so the transparent
        // mask leaves zero alpha wherever it draws.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        maskPaint.setXfermode(porterDuffXfermode);
    }

    ValueAnimator animator;
    ButtonListener listener;

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }


    /**
     * Skips invalidate when the value is unchanged; the int animator often reports the same value
     * on several frames in a row.
     */
    public void setProgress(int progress) {
        if (this.progress == progress)
            return;
        this.progress = progress;
        invalidate();
    }

    public GiftComboBtn start() {
        if (animator == null) {
            // Counts down from 100 to 0, so the filled part shrinks over the duration.
            animator = ValueAnimator.ofInt(100, 0);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    setProgress((int) valueAnimator.getAnimatedValue());
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                // Set by onAnimationCancel, which the animator calls before onAnimationEnd, so the
                // end handler can tell a cancel from a natural finish.
                boolean cancelled = false;

                @Override
                public void onAnimationStart(Animator animator) {
                    cancelled = false;
                    setVisibility(VISIBLE);
                    if (listener != null)
                        listener.onStart();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (cancelled) {
                        // A cancelled run refills the circle and leaves the view shown, and
                        // onFinish is not called.
                        setProgress(100);
                    } else {
                        setVisibility(GONE);
                        if (listener != null)
                            listener.onFinish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // Registered once, together with the animator, so clicks are only reported after the
            // first start().
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null)
                        listener.onComboClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        animator.start();
        return this;
    }


}
