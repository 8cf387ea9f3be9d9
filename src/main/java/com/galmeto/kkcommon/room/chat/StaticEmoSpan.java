/*
 * Shows one emoticon as a fixed image in text. The constructor maps a "[x_name]" tag to an asset
 * PNG, decodes it and sets bounds of 28 by 20 dp scaled by 0.8. If reading fails or memory runs
 * out, it uses a white 19 dp square instead. draw and getSize only read that stored drawable.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.galmeto.kkcommon.CommonConfig;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public class StaticEmoSpan extends DynamicDrawableSpan {
    private Drawable drawable;

    public StaticEmoSpan(Context context, String emoText) {
        try {
            String assetPath = toAssetName(emoText);
            // The stream is closed in the finally block whether or not decoding succeeds.
            InputStream in = context.getAssets().open("kktv/new_emo/"+assetPath);
            Bitmap bitmap;
            try {
                bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in);
            } finally {
                in.close();
            }
            // At density 3 the bounds are 67 by 48 pixels (67.2 truncated, and 48).
            int width = (int) (28 * CommonConfig.density * 0.8f);
            int height = (int) (20 * CommonConfig.density * 0.8f);
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            // The bounds, not the bitmap's own size, decide how large it is drawn and measured.
            drawable = new BitmapDrawable(null, bitmap);
            drawable.setBounds(0, 0, width, height);
        } catch (IOException e) {
            e.printStackTrace();
            // Both failure paths use the same placeholder, so the span has a drawable with bounds
            // after either one.
            drawable = new ColorDrawable(0xFFFFFFFF);
            drawable.setBounds(0, 0, (int) (19 * CommonConfig.density), (int) (19 * CommonConfig.density));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            drawable = new ColorDrawable(0xFFFFFFFF);
            drawable.setBounds(0, 0, (int) (19 * CommonConfig.density), (int) (19 * CommonConfig.density));
        }
    }

    private String toAssetName(String emoText) {
        String assetName = emoText.replace("[x_", "");
        assetName = assetName.replace("]", "");
        return assetName + ".png";
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // Puts the drawable's bottom on the line bottom; with baseline alignment it is raised by
        // the font descent instead. The implicit no-argument DynamicDrawableSpan constructor used
        // here selects ALIGN_BOTTOM.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }

    @Override
    public Drawable getDrawable() {
        return drawable;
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

            // Same split as the other spans: a 48-pixel drawable with a 40-pixel font gets ascent
            // -34 and descent 14.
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
