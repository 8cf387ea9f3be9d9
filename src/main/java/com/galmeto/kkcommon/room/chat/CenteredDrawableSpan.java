/*
 * Draws a drawable inline in text and centres it on the line. getSize reports the drawable's right
 * bound as the span width and reshapes the line metrics around the image. draw then shifts the
 * canvas so the drawable's bottom meets the line bottom, raised by the font descent under baseline
 * alignment.
 */
package com.galmeto.kkcommon.room.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CenteredDrawableSpan extends DynamicDrawableSpan {
    private Drawable drawable;

    public CenteredDrawableSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt allFm = paint.getFontMetricsInt();
            // Example: a drawable 40 px tall with a font 20 px tall gives ascent -(20 + 5) = -25
            // and descent 20 - 5 = 15, so the line is exactly 40 px and sits a quarter font height
            // higher.
            int fontHeight = allFm.bottom - allFm.top;
            int drHeight = rect.bottom - rect.top;

            // Center align this drawable.
            fm.top = fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.bottom = fm.descent = drHeight / 2 - fontHeight / 4;
        }
        return rect.right;
    }
}
