/*
 * Draws a frame-by-frame emoticon inside chat text, choosing the current frame on each draw from a
 * list of bitmaps with per-frame delays. getDrawable moves to the next frame once the previous
 * frame's delay has passed, then asks the bound ChatItemView to redraw after the new delay, so
 * each draw keeps the animation running. getSize and draw both go through getDrawable. Until a
 * view and frames are present, getSize and draw use a white placeholder of the same size.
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
import com.galmeto.kkcommon.room.common.BitmapItem;
import com.galmeto.kkcommon.room.common.RoomCallback;

import java.util.List;

public class AnimatedEmoSpan extends DynamicDrawableSpan implements ChatItemTypeMarker, RoomCallback {
    private ChatItemView view;
    private Object lock = new Object();
    private Drawable currentDrawable;
    private List<BitmapItem> frames;
    private int frameDelay;
    private long lastFrameTime;
    private int frameIndex = 0;
    private Context context;

    public AnimatedEmoSpan() {

    }

    protected Drawable createFrameDrawable(Bitmap bitmap){
        // Square side in pixels, 18.666666 dp scaled by 1.2: at density 3 this is 67.19...
        // truncated to 67.
        int width = (int)(18.666666f * CommonConfig.density * 1.2f);
        int height = (int)(18.666666f * CommonConfig.density * 1.2f);
        if(bitmap == null){
            ColorDrawable cd = new ColorDrawable(0xFFFFFFFF);
            cd.setBounds(0, 0, width, height);
            return cd;
        }
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
        bd.setBounds(0, 0, width, height);
        return bd;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if(view == null){
            return;
        }
        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the drawable vertically in the line: with top 0, bottom 60 and a 48-pixel
        // drawable, transY is (60 - 48) / 2 = 6.
        int transY = bottom - top - drawable.getBounds().bottom;
        transY = transY / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        synchronized (lock) {
            if(view == null || frames == null || frames.size() <= 0) {
                return createFrameDrawable(null);
            }
            long now = System.currentTimeMillis();
            if (lastFrameTime + frameDelay < now) {
                int size = frames.size();
                if (frameIndex >= size) {
                    frameIndex = 0;
                }
                BitmapItem info = frames.get(frameIndex);
                // The index field of each BitmapItem is used as this frame's delay in
                // milliseconds.
                int delay = info.index;
                lastFrameTime = now;
                frameDelay = delay;
                currentDrawable =  createFrameDrawable(info.bitmap);
                frameIndex += 1;
                // Schedules the next redraw for when this frame expires, which brings control back
                // into this method.
                view.refreshDelayed(frameDelay);
            }

            return currentDrawable;
        }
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

            // Splits the drawable height around the baseline, shifted up by a quarter of the font
            // height: a 48-pixel drawable with a 40-pixel font gives ascent -34 and descent 14,
            // still 48 in total.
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
