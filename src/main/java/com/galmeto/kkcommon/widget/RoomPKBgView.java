/*
 * Paints a split background: the left half with a top-to-bottom four-colour gradient, the right
 * half with a three-colour gradient running diagonally, and a bitmap icon centred horizontally at
 * three fifths of the height. The paints, rectangles and icon are built once, in the first
 * onMeasure that sees a non-zero size. Until then onDraw skips each part whose objects are still
 * null.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class RoomPKBgView extends View {

    /**
     * Field initializers run after the View constructor has returned, so getContext() is already
     * set here.
     */
    int gradientStart = ContextCompat.getColor(getContext(), R.color.kk_0f0a40);
    int gradientMid1 = ContextCompat.getColor(getContext(), R.color.kk_0f0a40);
    int gradientMid2 = ContextCompat.getColor(getContext(), R.color.kk_05052e);
    int gradientEnd = ContextCompat.getColor(getContext(), R.color.kk_090421);

    int fgStart = ContextCompat.getColor(getContext(), R.color.kk_31144f);
    int fgMid = ContextCompat.getColor(getContext(), R.color.kk_2c184b);
    int fgEnd = ContextCompat.getColor(getContext(), R.color.kk_190a2c);

    Paint bgPaint;
    Paint fgPaint;
    private Paint bitmapPaint;
    Bitmap icon;
    Rect dstRect;
    Rect srcRect;

    public RoomPKBgView(Context context) {
        super(context);
    }

    public RoomPKBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomPKBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupPaints() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        bgPaint = new Paint();
        // Colour stops at 0, 60, 90 and 100 percent of the height; CLAMP holds the end colours
        // beyond the gradient line.
        LinearGradient bgGradient = new LinearGradient(0.0f, 0.0f, 0.0f, height,
                new int[]{gradientStart, gradientMid1, gradientMid2, gradientEnd},
                new float[]{0f, 0.6f, 0.9f, 1f}, Shader.TileMode.CLAMP);
        bgPaint.setShader(bgGradient);

        fgPaint = new Paint();
        // This gradient runs from the top-left corner toward (width / 2, height), though the
        // rectangle it fills is the right half.
        LinearGradient fgGradient = new LinearGradient(0.0f, 0.0f, width / 2, height,
                new int[]{fgStart, fgMid, fgEnd},
                new float[]{0f, 0.4f, 1f}, Shader.TileMode.CLAMP);
        fgPaint.setShader(fgGradient);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int iconW = AppUtils.dpToPxApp(116);
        int iconH = AppUtils.dpToPxApp(106);

        // srcRect selects the top-left iconW by iconH pixels of the decoded bitmap, and dstRect
        // has the same size, so the icon is drawn unscaled.
        srcRect = new Rect(0, 0, iconW, iconH);
        // With width 1000, height 500 and iconW 300: left = 500 - 150 = 350, right = 650, top =
        // 500 * 3 / 5 = 300.
        dstRect = new Rect(width / 2 - iconW / 2, height * 3 / 5, width / 2 + iconW / 2, height * 3 / 5 + iconH);

        icon = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.kk_room_pk_bg_icon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgPaint != null && fgPaint != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            canvas.drawRect(0f,0f, width / 2, height, bgPaint);
            canvas.drawRect(width / 2,0f, width, height, fgPaint);
        }

        if (icon != null && srcRect != null && dstRect != null) {
            canvas.drawBitmap(icon, srcRect, dstRect, bitmapPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthSpecSize > 0 && heightSpecSize > 0) {
            // Setup runs only once, so a later size change keeps the gradients and icon position
            // from the first measure; the measured size it reads was just set by super.onMeasure.
            if (bgPaint == null && fgPaint == null) {
                setupPaints();
            }
        }
    }

}
