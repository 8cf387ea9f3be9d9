/*
 * A DateWave variant that draws expanding circular waves around a central circle, in a color
 * picked by gender or set by the caller. The sizing overrides derive the view's width and height
 * from the circle diameter plus margins. The color setters repaint circlePaint and every existing
 * wave paint, then invalidate. startWaves creates three stroked waves once and starts each one
 * with startWaveAnimation, guarded by isAnimating and wavesAdded.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.AppUtils;

public class AudioWave extends DateWave {
    private int paintColor = 0;

    private static final int maxRadius = AppUtils.dpToPxApp(110f);

    public AudioWave(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setWaveMargins(int centralCircleDia, int leftRightCircleMarginDp, int topBottomCircleMarginDp) {
        // setSize sets the circle and a default 50 dp width; the lines below then replace the
        // margins and dimensions with the given dp values.
        setSize(centralCircleDia);
        marginHorizontal = AppUtils.dpToPxApp(leftRightCircleMarginDp);
        marginVertical = AppUtils.dpToPxApp(topBottomCircleMarginDp);
        // Example: a 200 px circle with 10 dp margins at 2 px per dp gives 20 px margins and a 240
        // px view width.
        viewWidth = circleSize + marginHorizontal * 2;
        viewHeight = circleSize + marginVertical * 2;
    }

    @Override
    public void setCicleGender(int gender) {
        // Gender 1 selects one color; every other value selects the other.
        paintColor = Color.parseColor(gender == 1 ? "#2ABDFF" : "#FF2A7C");

        circlePaint.setColor(paintColor);
        for (Wave dateWave : waves) {
            dateWave.paint.setColor(paintColor);
        }
        invalidate();
    }

    /**
     * Only stores the color; existing waves keep their paint until startWaves creates new ones or
     * setWaveColor runs.
     */
    public void setPaintColor(int color) {
        paintColor = color;
    }

    @Override
    public void setSize(int size) {
        circleSize = size;
        circleRadius = circleSize / 2;
        // Example: a 100 px circle with 50 dp equal to 100 px gives a 200 px view and a
        // marginHorizontal of (200 - 100) / 2 = 50 px.
        viewWidth = circleSize + AppUtils.dpToPxApp(50f);
        viewHeight = circleSize + AppUtils.dpToPxApp(50f);
        marginHorizontal = (int) ((viewWidth - circleSize) / 2f);
    }

    public void setWaveColor(int color) {
        paintColor = color;
        circlePaint.setColor(paintColor);
        for (Wave dateWave : waves) {
            dateWave.paint.setColor(paintColor);
        }
        invalidate();
    }


    @Override
    public void startWaves() {
        if (handler != null) {
            // Pending handler messages with what 10 are cleared even when the method then returns
            // early.
            handler.removeMessages(10);
        }
        if (isAnimating) {
            return;
        }
        // wavesAdded stays true, so waves are created at most once per instance through this
        // method.
        if (wavesAdded) return;
        for (int i = 0; i < 3; i++) {
            Wave dateWave = new Wave();

            Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // A paintColor of 0 means none was chosen, so the fixed default color is used.
            if (paintColor != 0) {
                wavePaint.setColor(paintColor);//设置画笔颜色
            } else {
                wavePaint.setColor(Color.parseColor("#2ABDFF"));//设置画笔颜色
            }

            wavePaint.setStrokeWidth(waveStrokeWidth);
            wavePaint.setStyle(Paint.Style.STROKE);
            dateWave.paint = wavePaint;
            // Each wave starts at the central circle's radius and expands from there.
            dateWave.radius = circleRadius;
            waves.add(dateWave);
            startWaveAnimation(i);
        }
        wavesAdded = true;
        isAnimating = true;
    }
}
