/*
 * A RelativeLayout that paints thin gradient strips on its own canvas: one along each of the four
 * edges and one vertical line down the centre. Each setter stores a colour array, optionally new
 * stop positions, and posts a redraw; clearColors() drops them all. A colour array is ignored
 * unless it holds at least two colours, which LinearGradient needs. onDraw builds a new Paint and
 * LinearGradient for each strip from the measured size, so the strips follow size changes on the
 * next draw. onDraw runs before children are drawn, so a child that covers an edge hides that
 * strip.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;

public class PKCoverLayout extends RelativeLayout {
    private final static String TAG = PKCoverLayout.class.getSimpleName();

    /**
     * Each strip has a colour array and matching stop fractions; a null positions array makes
     * LinearGradient space the colours evenly.
     */
    private int[] leftColors;
    private float[] leftPositions;
    private int[] topColors;
    private float[] topPositions;
    private int[] rightColors;
    private float[] rightPositions;
    private int[] bottomColors;
    private float[] bottomPositions;

    private int[] centerColors;
    private float[] centerPositions;
    /**
     * Percent of the height at which the centre line starts; 0 or a negative value starts it at
     * the top.
     */
    private int centerOffset = 0;

    /**
     * Computed once, when the class loads, from the app's density; for example, 3 px at density 2.
     */
    private static int stripWidth = AppUtils.dpToPxApp(1.5f);

    public PKCoverLayout(Context context) {
        this(context, null);
    }

    public PKCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default, so without this line no strip is painted.
        setWillNotDraw(false);
    }

    /**
     * A null colorPer keeps the positions set earlier; only clearColors() resets them to even
     * spacing. postInvalidate lets these setters be called from any thread.
     */
    public void setBottomColors(int[] colors, float[] colorPer) {
        if (colors == null || colors.length <= 1) {
            return;
        }

        DebugLog.info(TAG, "setBottomColors 1 colors = " + colors);
        this.bottomColors = colors;
        if (colorPer != null) {
            DebugLog.info(TAG, "setBottomColors 2 colorPer = " + colorPer);
            this.bottomPositions = colorPer;
        }
        postInvalidate();
    }

    public void setLeftColors(int[] colors, float[] colorPer) {
        if (colors == null || colors.length <= 1) {
            return;
        }

        DebugLog.info(TAG, "setLeftColors 1 colors = " + colors);
        this.leftColors = colors;
        if (colorPer != null) {
            DebugLog.info(TAG, "setLeftColors 2 colorPer = " + colorPer);
            this.leftPositions = colorPer;
        }
        postInvalidate();
    }

    public void setRightColors(int[] colors, float[] colorPer) {
        if (colors == null || colors.length <= 1) {
            return;
        }

        DebugLog.info(TAG, "setRightColors 1 colors = " + colors);
        this.rightColors = colors;
        if (colorPer != null) {
            this.rightPositions = colorPer;
        }
        postInvalidate();
    }

    public void setTopColors(int[] colors, float[] colorPer) {
        if (colors == null || colors.length <= 1) {
            return;
        }

        DebugLog.info(TAG, "setTopColors 1 colors = " + colors);
        this.topColors = colors;
        if (colorPer != null) {
            DebugLog.info(TAG, "setTopColors 2 colorPer = " + colorPer);
            this.topPositions = colorPer;
        }
        postInvalidate();
    }

    /**
     * The offset is stored even when colorPerc is null.
     */
    public void setCenterColors(int[] colors, float[] colorPerc, int offset) {
        if (colors == null || colors.length <= 1) {
            return;
        }

        DebugLog.info(TAG, "setHoriCenterColors 1 colors = " + colors);
        this.centerColors = colors;
        this.centerOffset = offset;
        if (colorPerc != null) {
            DebugLog.info(TAG, "setHoriCenterColors 2 colorPer = " + colorPerc);
            this.centerPositions = colorPerc;
        }
        postInvalidate();
    }

    public void clearColors() {
        leftColors = null;
        topColors = null;
        rightColors = null;
        bottomColors = null;
        centerColors = null;
        leftPositions = null;
        topPositions = null;
        rightPositions = null;
        bottomPositions = null;
        centerPositions = null;
        centerOffset = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left, top, right, bottom;
        DebugLog.info(TAG, "onDraw");
        // Left and right strips use a vertical gradient over the full height, and top and bottom
        // strips use a horizontal one over the full width. Strips are drawn left, top, right,
        // bottom, then centre, so at each corner the later strip covers the earlier one.
        if (leftColors != null && leftColors.length > 1) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setShader(new LinearGradient(0, 0, 0, getMeasuredHeight(), leftColors, leftPositions, Shader.TileMode.CLAMP));

            left = 0;
            top = 0;
            right = stripWidth;
            bottom = getMeasuredHeight();
            DebugLog.info(TAG, "onDraw Left left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

            canvas.drawRect(left, top, right, bottom, p);
        }

        if (topColors != null && topColors.length > 1) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setShader(new LinearGradient(0, 0, getMeasuredWidth(), 0, topColors, topPositions, Shader.TileMode.CLAMP));

            left = 0;
            top = 0;
            right = getMeasuredWidth();
            bottom = stripWidth;
            DebugLog.info(TAG, "onDraw Top left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);
            canvas.drawRect(left, top, right, bottom, p);
        }

        if (rightColors != null && rightColors.length > 1) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setShader(new LinearGradient(0, 0, 0, getMeasuredHeight(), rightColors, rightPositions, Shader.TileMode.CLAMP));

            // The right strip ends at the measured width: a 300 px wide view with a 3 px strip
            // fills x 297 to 300.
            left = getMeasuredWidth() - stripWidth;
            top = 0;
            right = getMeasuredWidth();
            bottom = getMeasuredHeight();
            DebugLog.info(TAG, "onDraw Right left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

            canvas.drawRect(left, top, right, bottom, p);
        }

        if (bottomColors != null && bottomColors.length > 1) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setShader(new LinearGradient(0, 0, getMeasuredWidth(), 0, bottomColors, bottomPositions, Shader.TileMode.CLAMP));

            left = 0;
            top = getMeasuredHeight() - stripWidth;
            right = getMeasuredWidth();
            bottom = getMeasuredHeight();
            DebugLog.info(TAG, "onDraw Bottom left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);
            canvas.drawRect(left, top, right, bottom, p);
        }

        if (centerColors != null && centerColors.length > 1) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            // This gradient still runs from y 0 to the full height when the line starts lower, so
            // only the part below top shows.
            p.setShader(new LinearGradient( 0, 0, 0, getMeasuredHeight(), centerColors, centerPositions, Shader.TileMode.CLAMP));

            // Integer division: a 301 px width with a 3 px strip gives left 149 and right 152.
            left = (getMeasuredWidth() - stripWidth) / 2;
            if (centerOffset > 0) {
                // For example, offset 20 on a 500 px tall view starts the line at y 100; the line
                // always stops 10dp above the bottom edge.
                top = (int) (centerOffset * getMeasuredHeight() * 1.0f / 100);
            } else {
                top = 0;
            }
            right = left + stripWidth;
            bottom = getMeasuredHeight() - AppUtils.dpToPxApp(10);
            DebugLog.info(TAG, "onDraw HoriCenter left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

            canvas.drawRect(left, top, right, bottom, p);
        }
    }
}
