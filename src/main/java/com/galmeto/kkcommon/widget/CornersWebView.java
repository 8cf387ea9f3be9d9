/*
 * A WebView that clips its drawing to a rounded rectangle. onMeasure records the measured size.
 * onDraw builds a rounded path from that size, shifted by the current scroll offset, and clips the
 * canvas before the page draws. Corner radii live in an eight-value array in the order
 * Path.addRoundRect expects and are set through setCornerRadii.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.galmeto.kkcommon.R;

public class CornersWebView extends WebView{

    /**
     * White anti-aliased paint using DST_OUT, which erases destination pixels wherever it draws.
     */
    private Paint clearPaint;
    private Paint defaultPaint;
    private int viewWidth;
    private int viewHeight;
    private int scrollX;
    private int scrollY;

    private float radiusTopLeft = 0f;
    private float radiusTopRight = 0f;
    private float radiusBottomLeft = 0f;
    private float radiusBottomRight = 0f;

    /**
     * Four x,y radius pairs, clockwise from top-left: top-left, top-right, bottom-right,
     * bottom-left.
     */
    private float[] cornerRadii = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    public CornersWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context,attrs);
    }

    private void initPaints(Context context,AttributeSet attrs) {
        clearPaint = new Paint();
        clearPaint.setColor(0xFFFFFFFF);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        defaultPaint = new Paint();
        defaultPaint.setXfermode(null);

        context.obtainStyledAttributes(attrs, R.styleable.cornersWebView).recycle();
        // The radii passed here are the field values, all 0 by default, so the clip starts as a
        // plain rectangle until setCornerRadii is called.
        setCornerRadii(radiusTopLeft,radiusTopRight,radiusBottomRight,radiusBottomLeft);
    }


    @Override
    public void onDraw(Canvas canvas) {
        scrollX = getScrollX();
        scrollY = getScrollY();

        //裁剪绘制
        Path path = new Path();
        // The rectangle is offset by scrollX and scrollY so the clip follows the visible area
        // while the page scrolls.
        RectF rectF = new RectF(scrollX, scrollY, scrollX+viewWidth, scrollY+viewHeight);
        path.addRoundRect(rectF,cornerRadii, Path.Direction.CW);
        // The clip must be set before super.onDraw so the web content is drawn only inside the
        // rounded path.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stored for onDraw, which rebuilds the clip from these values each time it runs.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public CornersWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context,attrs);
    }


    /**
     *
     * 设置圆角
     * @param topLeft 左上
     * @param topRight 右上
     * @param bottomRight 右下
     * @param bottomLeft 左下
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Each corner's value is written as both its x and its y radius, giving circular corners.
        // New radii take effect the next time the view draws.
        cornerRadii[0] = topLeft;
        cornerRadii[1] = topLeft;
        cornerRadii[2] = topRight;
        cornerRadii[3] = topRight;
        cornerRadii[4] = bottomRight;
        cornerRadii[5] = bottomRight;
        cornerRadii[6] = bottomLeft;
        cornerRadii[7] = bottomLeft;
    }
}
