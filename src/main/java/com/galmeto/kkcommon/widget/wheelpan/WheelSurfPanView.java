package com.galmeto.kkcommon.widget.wheelpan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The disc of the wheel: one coloured sector per seat, each with its avatar and name, sector 1
 * starting at the top and going clockwise. A tap reports the 1-based sector under the finger,
 * taking the disc's current rotation into account.
 */
public class WheelSurfPanView extends View {

    public interface OnWheelClickListener {
        void onClick(int position);
    }

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Integer[] colors = new Integer[]{0xFFF7C025, 0xFFF36E2B};
    private List<Bitmap> icons = new ArrayList<>();
    private String[] names = new String[0];
    private int sectorCount = 1;
    private OnWheelClickListener clickListener;

    public WheelSurfPanView(Context context) {
        this(context, null);
    }

    public WheelSurfPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30);
    }

    void apply(WheelSurfView.Builder config) {
        if (config.colors != null && config.colors.length > 0) {
            colors = config.colors;
        }
        icons = config.icons != null ? config.icons : new ArrayList<Bitmap>();
        names = config.names != null ? config.names : new String[0];
        sectorCount = Math.max(1, config.sectorCount);
        if (config.textSize > 0) {
            textPaint.setTextSize(config.textSize);
        }
        invalidate();
    }

    public int getSectorCount() {
        return sectorCount;
    }

    public String getName(int position) {
        int i = position - 1;
        return i >= 0 && i < names.length ? names[i] : "";
    }

    public void setOnWheelClickListener(OnWheelClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = 360f / sectorCount;
        for (int i = 0; i < sectorCount; i++) {
            float start = -90f - sweep / 2f + i * sweep;
            sectorPaint.setColor(colors[i % colors.length]);
            canvas.drawArc(oval, start, sweep, true, sectorPaint);
            double mid = Math.toRadians(start + sweep / 2f);
            if (i < icons.size() && icons.get(i) != null && !icons.get(i).isRecycled()) {
                Bitmap icon = icons.get(i);
                float ir = r * 0.6f;
                float iconSize = Math.min(r * 0.35f, r * (float) Math.sin(Math.toRadians(sweep / 2f)));
                float ix = cx + ir * (float) Math.cos(mid);
                float iy = cy + ir * (float) Math.sin(mid);
                RectF dst = new RectF(ix - iconSize / 2f, iy - iconSize / 2f, ix + iconSize / 2f, iy + iconSize / 2f);
                canvas.drawBitmap(icon, null, dst, null);
            }
            if (i < names.length && names[i] != null) {
                float tr = r * 0.85f;
                canvas.drawText(names[i], cx + tr * (float) Math.cos(mid), cy + tr * (float) Math.sin(mid), textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f;
        if (dx * dx + dy * dy > r * r || clickListener == null) {
            return true;
        }
        // Angle clockwise from the top, in the disc's own (unrotated) frame.
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        angle = ((angle + 360f / sectorCount / 2f) % 360 + 360) % 360;
        int position = (int) (angle / (360f / sectorCount)) + 1;
        clickListener.onClick(position);
        return true;
    }
}
