/*
 * Gives a WebView rounded corners. Each frame the whole web view is drawn into an offscreen
 * bitmap, the enabled corners are cut out with DST_OUT paths, and the result is copied to the real
 * canvas. Radii and corner flags are read from the RoundAngleImageView styleable, so the same XML
 * attributes as the image variant apply here.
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
import android.webkit.WebView;

import com.galmeto.kkcommon.R;

public class RoundAngleWebViewView extends WebView {

    /**
     * Pixel radii: from XML the default of 15 is used as is; with null attrs it is multiplied by
     * density and truncated.
     */
    private int roundWidth = 15;
    private int roundHeight = 15;
    private Paint maskPaint;
    private Paint drawPaint;
    /**
     * True by default only when read from XML; a null AttributeSet leaves all four false, and no
     * corner is cut.
     */
    private boolean roundLeftTop;
    private boolean roundLeftBottom;
    private boolean roundRightTop;
    private boolean roundRightBottom;

    /**
     * Both constructors take an AttributeSet, which is what XML inflation passes.
     */
    public RoundAngleWebViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RoundAngleWebViewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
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
            roundWidth *= density;
            roundHeight *= density;
        }
        maskPaint = new Paint();
        maskPaint.setColor(0xffffffff);
        maskPaint.setAntiAlias(true);
        // Wherever this opaque paint lands, DST_OUT wipes the offscreen pixels to transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        drawPaint = new Paint();
        drawPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // In the layout editor draw does nothing.
        if (!isInEditMode()) {
            // Skipped before the first layout, since a bitmap cannot be zero-sized.
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            // ARGB_8888 uses 4 bytes a pixel and is allocated and recycled every frame; a 1080 by
            // 600 view takes about 2.6 MB per pass.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmap);
            // The WebView paints into the offscreen canvas instead of the real one, so the corner
            // cuts apply to its content.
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

            canvas.drawBitmap(bitmap, 0, 0, drawPaint);
            bitmap.recycle();
        }
    }

    /**
     * Top-left: the closed path joins (0, rh), (0, 0) and (rw, 0), then follows the oval (0, 0,
     * 2rw, 2rh) counter-clockwise from its top point back to its left point.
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
     * Bottom-left: the arc sweeps from the oval's bottom point (rw, height) at 90 degrees to its
     * left point at 180.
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
     * Top-right: from the top point at -90 clockwise to the right point at 0; with width 300 and
     * rw = rh = 20 the oval is (260, 0, 300, 40).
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
     * Bottom-right: an arc from 0 to 90 on the oval filling the last 2rw by 2rh of the view,
     * ending at the path's first point.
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
