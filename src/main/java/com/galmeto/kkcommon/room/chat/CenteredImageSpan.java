/*
 * An ImageSpan that centres its bitmap vertically in the line and reports font metrics that
 * reserve the bitmap's full height around the baseline.
 */
package com.galmeto.kkcommon.room.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

	public CenteredImageSpan(BitmapDrawable drawable) {
		super(drawable);

	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();

		// Free vertical space is split evenly: top 10, bottom 70 and a 40-pixel bitmap give (70 -
		// 10 - 40) / 2 + 10 = 20.
		int transY = (bottom - top - b.getBounds().bottom);
		transY = transY / 2 + top;
		
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
		
	}
	
    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Half the bitmap height goes on each side of the baseline, shifted up by a quarter of
            // the font height, so ascent plus descent still equals an even bitmap height.
            int below = drHeight / 2 - fontHeight / 4;
            int above = drHeight / 2 + fontHeight / 4;

            fm.ascent = -above;
            fm.top = fm.ascent;
            fm.descent = below;
            fm.bottom = below;

        }
        return rect.right;
    }
}
