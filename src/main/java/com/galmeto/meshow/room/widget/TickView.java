/*
 * Draws a two-segment tick mark inside a fixed 15dp square. A short stroke runs from startPoint
 * down to midPoint, then a longer one rises to endPoint. onDraw draws only while drawEnabled is
 * set. In the first stage it traces from startPoint to currentPoint; in the second it draws the
 * full first stroke and then midPoint to currentPoint. The timer, when set, is cancelled on
 * detach.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;

import java.util.Timer;

public class TickView extends View {
    private static final String TAG = TickView.class.getSimpleName();

    private int width;
    private int height;
    private float[] startPoint = new float[2];
    private float[] midPoint = new float[2];
    private float[] endPoint = new float[2];
    private Paint paint;
    private boolean drawEnabled = false;
    private boolean resetPending = false;
    private float k;
    private float b;
    Timer timer;
    private float[] currentPoint = new float[2];
    private boolean firstStage = true;

    public TickView(Context context) {
        super(context);
        initPoints();
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPoints();
    }

    public TickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPoints();
    }

    private void initPoints() {
        width = (int) dp(15);
        height = (int) dp(15);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.kk_474747));
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        resetPoints();
        // k and b give the midPoint-to-endPoint line as y = kx + b. Density cancels in the slope,
        // so k = (3 - 10) / (13 - 3) = -0.7. At density 2, midPoint is (6, 20), so b = 20 + 0.7 *
        // 6 = 24.2.
        k = (endPoint[1] - midPoint[1]) / (endPoint[0] - midPoint[0]);
        b = midPoint[1] - k * midPoint[0];

        DebugLog.info(TAG, "k ==> " + k  + ", b ==> "+ b);
    }

    public interface TickEndListener {

    }

    /**
     * Also clears drawEnabled and resetPending, so nothing is drawn after a reset until
     * drawEnabled is set again.
     */
    private void resetPoints() {
        drawEnabled = false;
        resetPending = false;
        firstStage = true;
        startPoint[0] = 0;
        startPoint[1] = dp(5);
        midPoint[0] = dp(3);
        midPoint[1] = dp(10);
        endPoint[0] = dp(13);
        endPoint[1] = dp(3);

    }

    public void setTickEndListener(TickEndListener listener) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawEnabled) {
            if (firstStage) {
                canvas.drawLine(startPoint[0], startPoint[1], currentPoint[0], currentPoint[1], paint);
            } else {
                canvas.drawLine(startPoint[0], startPoint[1], midPoint[0], midPoint[1], paint);
                canvas.drawLine(midPoint[0], midPoint[1], currentPoint[0], currentPoint[1], paint);
            }
            // A pending reset takes effect only after this frame's lines are drawn, so that frame
            // still shows them.
            if (resetPending)
                resetPoints();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs from the parent are overridden, so the view always takes its 15dp
        // square.
        setMeasuredDimension(width, height);
    }

    private float dp(float size) {
        return (getResources().getDisplayMetrics().density * size);
    }
}
