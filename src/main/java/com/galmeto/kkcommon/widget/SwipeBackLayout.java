package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * A layout whose single content view can be dragged sideways (or up and down, by
 * DragDirectMode). The listener hears the drag progress with the edge it moves away from; a drag
 * past a third of the size (or a fling) ends at onSwipeEdge with that edge, and the content
 * springs back so the next item can be shown in it.
 */
public class SwipeBackLayout extends ViewGroup {

    public enum DragDirectMode {
        EDGE, VERTICAL, HORIZONTAL
    }

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface SwipeBackListener {
        void onSwipeProgress(float fractionAnchor, float fractionScreen, DragEdge direction);

        void onSwipeEdge(DragEdge edge);
    }

    private static final float FINISH_FRACTION = 1f / 3f;
    private static final int FLING_VELOCITY = 2000;

    protected ViewDragHelper dragHelper;
    protected View contentView;
    private DragDirectMode dragDirectMode = DragDirectMode.EDGE;
    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enablePullToBack = true;
    private boolean swipeAllowed = true;
    private SwipeBackListener listener;
    private int offsetX;
    private int offsetY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragDirectMode(DragDirectMode mode) {
        this.dragDirectMode = mode;
        if (mode == DragDirectMode.VERTICAL) {
            dragEdge = DragEdge.TOP;
        } else if (mode == DragDirectMode.HORIZONTAL) {
            dragEdge = DragEdge.LEFT;
        }
    }

    public void setDragEdge(DragEdge edge) {
        this.dragEdge = edge;
    }

    public DragEdge getDragEdge() {
        return dragEdge;
    }

    public void setEnablePullToBack(boolean enable) {
        this.enablePullToBack = enable;
    }

    /** Set from the progress callback: false stops the current drag at the edge it came from. */
    public void setSwipeAllowed(boolean allowed) {
        this.swipeAllowed = allowed;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    /** Puts the content back in place and forgets the drag. */
    protected void resetState() {
        offsetX = 0;
        offsetY = 0;
        swipeAllowed = true;
        if (dragHelper != null) {
            dragHelper.abort();
        }
        if (contentView != null) {
            contentView.offsetLeftAndRight(-contentView.getLeft());
            contentView.offsetTopAndBottom(-contentView.getTop());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (contentView == null) {
            contentView = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = child == contentView ? offsetX : 0;
            int top = child == contentView ? offsetY : 0;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack || contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private boolean horizontal() {
        return dragDirectMode != DragDirectMode.VERTICAL
                && (dragDirectMode == DragDirectMode.HORIZONTAL || dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == contentView && enablePullToBack;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return horizontal() ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return horizontal() ? 0 : getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (!horizontal()) {
                return 0;
            }
            // Content moving right leaves the left edge; moving left, the right edge.
            DragEdge edge = left > 0 ? DragEdge.LEFT : DragEdge.RIGHT;
            if (dragDirectMode == DragDirectMode.HORIZONTAL) {
                dragEdge = edge;
            }
            if (listener != null) {
                float fraction = Math.abs(left) / (float) Math.max(1, getWidth());
                listener.onSwipeProgress(fraction, fraction, edge);
            }
            if (!swipeAllowed) {
                return 0;
            }
            return Math.max(-getWidth(), Math.min(getWidth(), left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (horizontal()) {
                return 0;
            }
            DragEdge edge = top > 0 ? DragEdge.TOP : DragEdge.BOTTOM;
            if (listener != null) {
                float fraction = Math.abs(top) / (float) Math.max(1, getHeight());
                listener.onSwipeProgress(fraction, fraction, edge);
            }
            if (!swipeAllowed) {
                return 0;
            }
            return Math.max(-getHeight(), Math.min(getHeight(), top));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            offsetX = left;
            offsetY = top;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean h = horizontal();
            int offset = h ? offsetX : offsetY;
            int size = h ? getWidth() : getHeight();
            float vel = h ? xvel : yvel;
            boolean past = swipeAllowed && (Math.abs(offset) > size * FINISH_FRACTION
                    || (Math.abs(vel) > FLING_VELOCITY && Math.signum(vel) == Math.signum(offset) && offset != 0));
            if (past && listener != null) {
                DragEdge edge = h ? (offset > 0 ? DragEdge.LEFT : DragEdge.RIGHT) : (offset > 0 ? DragEdge.TOP : DragEdge.BOTTOM);
                listener.onSwipeEdge(edge);
            }
            swipeAllowed = true;
            if (dragHelper.settleCapturedViewAt(0, 0)) {
                postInvalidateOnAnimation();
            }
        }
    }
}
