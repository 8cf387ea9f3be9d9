package com.galmeto.kkcommon.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The speaking ripple around a seat's avatar: while someone talks (startWave) three rings spread
 * from the avatar's circle and fade out one after another. stopWave lets the rings run out a
 * short moment later (message 10), so that short pauses in speech do not make them flicker.
 */
public class DateWave extends View {

    /** One ring: its paint, and its radius and alpha as the animation moves them. */
    public static class Wave {
        public Paint paint;
        public float radius;
        ValueAnimator animator;
    }

    private static final int MSG_STOP = 10;
    private static final long STOP_DELAY = 600;
    private static final long WAVE_DURATION = 1500;

    protected final List<Wave> waves = new ArrayList<>();
    protected final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int circleSize = AppUtils.dpToPxApp(50f);
    protected int circleRadius = circleSize / 2;
    protected int viewWidth;
    protected int viewHeight;
    protected int marginHorizontal;
    protected int marginVertical;
    protected int topGap = -1;
    protected float waveStrokeWidth = AppUtils.dpToPxApp(1.5f);
    protected boolean isAnimating;
    protected boolean wavesAdded;
    private int waveColor = Color.parseColor("#2ABDFF");

    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STOP) {
                stopWaves();
            }
        }
    };

    public DateWave(Context context) {
        this(context, null);
    }

    public DateWave(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(waveStrokeWidth);
        circlePaint.setColor(waveColor);
        setSize(circleSize);
    }

    /** The avatar diameter; the view leaves room for the rings around it. */
    public void setSize(int size) {
        circleSize = size;
        circleRadius = size / 2;
        marginHorizontal = size / 2;
        marginVertical = size / 2;
        viewWidth = circleSize + marginHorizontal * 2;
        viewHeight = circleSize + marginVertical * 2;
        requestLayout();
    }

    /** The avatar diameter, with the rings spread over a surface of the given size. */
    public void setSize(int size, int surfaceWidth, int surfaceHeight) {
        circleSize = size;
        circleRadius = size / 2;
        viewWidth = surfaceWidth;
        viewHeight = surfaceHeight;
        marginHorizontal = Math.max(0, (surfaceWidth - size) / 2);
        marginVertical = Math.max(0, (surfaceHeight - size) / 2);
        requestLayout();
    }

    /** The avatar diameter and the area the rings spread over (width, height). */
    public void setWaveBounds(int size, int width, int height) {
        setSize(size, width, height);
    }

    public void setWaveMargins(int centralCircleDia, int leftRightCircleMarginDp, int topBottomCircleMarginDp) {
        circleSize = centralCircleDia;
        circleRadius = centralCircleDia / 2;
        marginHorizontal = AppUtils.dpToPxApp(leftRightCircleMarginDp);
        marginVertical = AppUtils.dpToPxApp(topBottomCircleMarginDp);
        viewWidth = circleSize + marginHorizontal * 2;
        viewHeight = circleSize + marginVertical * 2;
        requestLayout();
    }

    /** Puts the avatar's centre this far below the view's top plus the avatar radius. */
    public void setTopGap(int topGap) {
        this.topGap = topGap;
        invalidate();
    }

    /** Gender 1 (male) rings blue, others pink. */
    public void setCicleGender(int gender) {
        waveColor = Color.parseColor(gender == 1 ? "#2ABDFF" : "#FF2A7C");
        circlePaint.setColor(waveColor);
        for (Wave wave : waves) {
            wave.paint.setColor(waveColor);
        }
        invalidate();
    }

    public void startWave() {
        setVisibility(VISIBLE);
        startWaves();
    }

    public void stopWave() {
        handler.removeMessages(MSG_STOP);
        handler.sendEmptyMessageDelayed(MSG_STOP, STOP_DELAY);
    }

    public void start() {
        startWave();
    }

    public void stop() {
        stopWave();
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public void startWaves() {
        handler.removeMessages(MSG_STOP);
        if (isAnimating || wavesAdded) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            Wave wave = new Wave();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(waveColor);
            paint.setStrokeWidth(waveStrokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            wave.paint = paint;
            wave.radius = circleRadius;
            waves.add(wave);
            startWaveAnimation(i);
        }
        wavesAdded = true;
        isAnimating = true;
    }

    /** Ring i grows from the avatar to the view's edge and fades, a third of a cycle after ring i-1. */
    protected void startWaveAnimation(int i) {
        if (i < 0 || i >= waves.size()) {
            return;
        }
        final Wave wave = waves.get(i);
        final float maxRadius = Math.max(circleRadius, Math.min(viewWidth, viewHeight) / 2f);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(WAVE_DURATION);
        animator.setStartDelay(i * WAVE_DURATION / 3);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                wave.radius = circleRadius + (maxRadius - circleRadius) * f;
                wave.paint.setAlpha((int) (255 * (1f - f)));
                invalidate();
            }
        });
        wave.animator = animator;
        animator.start();
    }

    protected void stopWaves() {
        for (Wave wave : waves) {
            if (wave.animator != null) {
                wave.animator.cancel();
            }
        }
        waves.clear();
        wavesAdded = false;
        isAnimating = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewWidth > 0 && viewHeight > 0) {
            setMeasuredDimension(resolveSize(viewWidth, widthMeasureSpec), resolveSize(viewHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = topGap >= 0 ? topGap + circleRadius : getHeight() / 2f;
        for (Wave wave : waves) {
            canvas.drawCircle(cx, cy, wave.radius, wave.paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        stopWaves();
    }
}
