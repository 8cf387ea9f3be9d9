// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): draws the current frame of an
// SVGA movie (each sprite's image with its alpha, layout and transform, fitted to the bounds), with
// the dynamic images, texts and drawers of its SVGADynamicEntity in the named slots.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.function.BiFunction;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private int currentFrame;
    private boolean cleared = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public SVGADynamicEntity getDynamicItem() {
        return dynamicItem;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int frame) {
        if (currentFrame != frame) {
            currentFrame = frame;
            invalidateSelf();
        }
    }

    public boolean getCleared() {
        return cleared;
    }

    public void setCleared(boolean cleared) {
        if (this.cleared != cleared) {
            this.cleared = cleared;
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.getVideoWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.getVideoHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared || videoItem.getVideoWidth() <= 0 || videoItem.getVideoHeight() <= 0) {
            return;
        }
        Rect bounds = getBounds();
        float scale = Math.min(bounds.width() / videoItem.getVideoWidth(), bounds.height() / videoItem.getVideoHeight());
        float dx = bounds.left + (bounds.width() - videoItem.getVideoWidth() * scale) / 2;
        float dy = bounds.top + (bounds.height() - videoItem.getVideoHeight() * scale) / 2;
        for (SVGAVideoEntity.Sprite sprite : videoItem.getSprites()) {
            if (currentFrame >= sprite.frames.size() || sprite.imageKey == null) {
                continue;
            }
            SVGAVideoEntity.Frame frame = sprite.frames.get(currentFrame);
            String key = sprite.imageKey.endsWith(".matte") ? null : sprite.imageKey.replace(".png", "");
            if (frame.alpha <= 0 || key == null || Boolean.TRUE.equals(dynamicItem.hidden.get(key))) {
                continue;
            }
            float[] t = frame.transform;
            matrix.setValues(new float[]{t[0], t[2], t[4], t[1], t[3], t[5], 0, 0, 1});
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
            canvas.save();
            canvas.concat(matrix);
            paint.setAlpha((int) (frame.alpha * 255));
            RectF rect = new RectF(frame.x, frame.y, frame.x + frame.width, frame.y + frame.height);
            Bitmap bitmap = dynamicItem.images.containsKey(key) ? dynamicItem.images.get(key) : videoItem.getImages().get(key);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, paint);
            }
            drawText(canvas, key, rect);
            BiFunction<Canvas, Integer, Boolean> drawer = dynamicItem.drawers.get(key);
            if (drawer != null) {
                canvas.save();
                canvas.translate(rect.left, rect.top);
                drawer.apply(canvas, currentFrame);
                canvas.restore();
            }
            canvas.restore();
        }
    }

    private void drawText(Canvas canvas, String key, RectF rect) {
        StaticLayout layout = dynamicItem.layoutTexts.get(key);
        if (layout != null) {
            canvas.save();
            canvas.translate(rect.left, rect.top + (rect.height() - layout.getHeight()) / 2);
            layout.draw(canvas);
            canvas.restore();
            return;
        }
        String text = dynamicItem.texts.get(key);
        if (text == null) {
            return;
        }
        TextPaint textPaint = dynamicItem.textPaints.get(key);
        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float x = rect.centerX() - textPaint.measureText(text) / 2;
        float y = rect.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
