// Stand-in for BubbleLayout (com.daasuu.bl, not served): a FrameLayout drawn as a rounded speech
// bubble with an arrow on the set edge; its padding leaves room for the arrow.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private final float arrowWidth;
    private final float arrowHeight;
    private final float cornersRadius;
    private int bubbleColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int basePaddingLeft;
    private final int basePaddingTop;
    private final int basePaddingRight;
    private final int basePaddingBottom;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        arrowWidth = 8 * density;
        arrowHeight = 8 * density;
        cornersRadius = 4 * density;
        basePaddingLeft = getPaddingLeft();
        basePaddingTop = getPaddingTop();
        basePaddingRight = getPaddingRight();
        basePaddingBottom = getPaddingBottom();
        setWillNotDraw(false);
        applyPadding();
    }

    public ArrowDirection getArrowDirection() {
        return arrowDirection;
    }

    public BubbleLayout setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        applyPadding();
        invalidate();
        return this;
    }

    public BubbleLayout setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
        invalidate();
        return this;
    }

    private void applyPadding() {
        int l = basePaddingLeft, t = basePaddingTop, r = basePaddingRight, b = basePaddingBottom;
        switch (arrowDirection) {
            case LEFT: case LEFT_CENTER: l += (int) arrowWidth; break;
            case RIGHT: case RIGHT_CENTER: r += (int) arrowWidth; break;
            case TOP: case TOP_CENTER: t += (int) arrowHeight; break;
            default: b += (int) arrowHeight; break;
        }
        setPadding(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        RectF body = new RectF(0, 0, w, h);
        path.reset();
        float half = arrowWidth / 2;
        switch (arrowDirection) {
            case LEFT: case LEFT_CENTER: {
                body.left += arrowWidth;
                float cy = arrowDirection == ArrowDirection.LEFT ? cornersRadius + arrowHeight : h / 2;
                path.moveTo(body.left, cy - half); path.lineTo(0, cy); path.lineTo(body.left, cy + half);
                break;
            }
            case RIGHT: case RIGHT_CENTER: {
                body.right -= arrowWidth;
                float cy = arrowDirection == ArrowDirection.RIGHT ? cornersRadius + arrowHeight : h / 2;
                path.moveTo(body.right, cy - half); path.lineTo(w, cy); path.lineTo(body.right, cy + half);
                break;
            }
            case TOP: case TOP_CENTER: {
                body.top += arrowHeight;
                float cx = arrowDirection == ArrowDirection.TOP ? cornersRadius + arrowWidth : w / 2;
                path.moveTo(cx - half, body.top); path.lineTo(cx, 0); path.lineTo(cx + half, body.top);
                break;
            }
            default: {
                body.bottom -= arrowHeight;
                float cx = arrowDirection == ArrowDirection.BOTTOM ? cornersRadius + arrowWidth : w / 2;
                path.moveTo(cx - half, body.bottom); path.lineTo(cx, h); path.lineTo(cx + half, body.bottom);
                break;
            }
        }
        path.close();
        path.addRoundRect(body, cornersRadius, cornersRadius, Path.Direction.CW);
        paint.setColor(bubbleColor);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
