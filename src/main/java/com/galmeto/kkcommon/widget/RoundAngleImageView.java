/*
 * Draws an image view with chosen corners cut round. draw renders the whole view, background
 * included, into an offscreen ARGB bitmap. It then erases each enabled corner by painting a
 * corner-shaped path with a DST_OUT mask and copies the bitmap to the real canvas. Radii and the
 * four corner flags come from the RoundAngleImageView styleable when the view is inflated from
 * XML.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galmeto.kkcommon.R;

public class RoundAngleImageView extends AppCompatImageView {

    /**
     * Corner radii in pixels; 15 is the default when the XML attribute is absent, and it is scaled
     * by density only when there are no attrs.
     */
    private int roundWidth = 15;
    private int roundHeight = 15;
    private Paint maskPaint;
    private Paint drawPaint;
    /**
     * Corner flags default to true from XML; with no attrs they stay false, so a view built with
     * the one-argument constructor cuts no corners.
     */
    private boolean roundLeftTop;
    private boolean roundLeftBottom;
    private boolean roundRightTop;
    private boolean roundRightBottom;

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth,roundWidth);
            roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);

            roundLeftTop = a.getBoolean(R.styleable.RoundAngleImageView_roundLeftTop,true);
            roundLeftBottom = a.getBoolean(R.styleable.RoundAngleImageView_roundLeftBottom,true);
            roundRightTop = a.getBoolean(R.styleable.RoundAngleImageView_roundRightTop,true);
            roundRightBottom = a.getBoolean(R.styleable.RoundAngleImageView_roundRightBottom,true);
            a.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // int *= float truncates: at density 2.75, 15 becomes 41.
            roundWidth *= density;
            roundHeight *= density;
        }
        maskPaint = new Paint();
        maskPaint.setColor(0xffffffff);
        maskPaint.setAntiAlias(true);
        // DST_OUT clears the destination wherever this paint is opaque, so filled paths become
        // transparent holes.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        drawPaint = new Paint();
        drawPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // In edit mode nothing is drawn at all.
        if (!isInEditMode()) {
            // Bitmap.createBitmap throws on a zero width or height, so an unmeasured view draws
            // nothing.
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            // A new full-size bitmap is made and recycled on every draw pass.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmap);
            super.draw(canvas2);
            if (roundLeftTop) {
                drawLeftTopCorner(canvas2);
            }
            if (roundRightTop) {
                drawRightTopCorner(canvas2);
            }
            if (roundLeftBottom) {
                drawLeftBottomCorner(canvas2);
            }
            if (roundRightBottom) {
                drawRightBottomCorner(canvas2);
            }

            // drawPaint has no xfermode, so the result composites normally over whatever lies
            // beneath.
            canvas.drawBitmap(bitmap, 0, 0, drawPaint);
            bitmap.recycle();
        }
    }

    /**
     * Cuts the region between the square corner and the quarter arc: from (0, rh) up to the
     * corner, across to (rw, 0), then along the oval (0, 0, 2rw, 2rh) from -90 sweeping -90 back
     * to (0, rh). With rw = rh = 40 this trims inside a 40 by 40 square.
     */
    private void drawLeftTopCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, roundHeight);
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        // 画圆弧
        path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    /**
     * Mirrored shape: the arc starts at the oval's bottom point (rw, height) and sweeps 90 to its
     * left point (0, height - rh).
     */
    private void drawLeftBottomCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - roundHeight);
        path.lineTo(0, getHeight());
        path.lineTo( roundWidth, getHeight());
        // 画圆弧
        path.arcTo(new RectF(0, getHeight() - roundHeight * 2,
                        roundWidth * 2 + 0, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    /**
     * The arc runs from the oval's top point (width - rw, 0) at -90 to its right point (width, rh)
     * at 0.
     */
    private void drawRightTopCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), roundHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundWidth, 0);
        // 画圆弧
        path.arcTo(new RectF(
                        getWidth() - roundWidth * 2,
                        0,
                        getWidth(),
                        roundHeight * 2 + 0), -90,
                90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    /**
     * The arc runs from the right point (width, height - rh) at 0 to the bottom point (width - rw,
     * height) at 90, where the path began.
     */
    private void drawRightBottomCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - roundWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundHeight);
        // 画圆弧
        path.arcTo(new RectF(getWidth() - roundWidth * 2,
                        getHeight() - roundHeight * 2,
                        getWidth(), getHeight()), 0,
                90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }
}
