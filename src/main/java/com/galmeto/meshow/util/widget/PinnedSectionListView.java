package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows stay pinned at the top while their section scrolls: the adapter
 * (PinnedSectionAdapter) says which positions are sections; the nearest section at or above the
 * first visible row is drawn over the list, pushed up by the next section as it arrives.
 */
public class PinnedSectionListView extends ListView {
    private OnScrollListener userScrollListener;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    private final OnScrollListener pinListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(pinListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    private PinnedSectionAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionAdapter ? (PinnedSectionAdapter) adapter : null;
    }

    /**
     * Whether a list position (headers included) is a section of the adapter.
     */
    private boolean isSection(PinnedSectionAdapter adapter, int position) {
        int adapterPosition = position - getHeaderViewsCount();
        return adapterPosition >= 0 && adapterPosition < adapter.getCount()
                && adapterPosition < adapter.getMaxPinnedCount() && adapter.isItemViewPinned(adapterPosition);
    }

    private void updatePinned(int firstVisible, int visibleCount) {
        PinnedSectionAdapter adapter = pinnedAdapter();
        if (adapter == null || visibleCount == 0) {
            dropPinned();
            return;
        }
        int section = -1;
        for (int pos = firstVisible; pos >= 0; pos--) {
            if (isSection(adapter, pos)) {
                section = pos;
                break;
            }
        }
        View first = getChildAt(0);
        if (section < 0 || (section == firstVisible && first != null && first.getTop() >= getPaddingTop())) {
            dropPinned();
            return;
        }
        int next = -1;
        for (int pos = firstVisible + 1; pos < firstVisible + visibleCount; pos++) {
            if (isSection(adapter, pos)) {
                next = pos;
                break;
            }
        }
        int nextTop = next < 0 ? Integer.MAX_VALUE : getChildAt(next - firstVisible).getTop();
        ensurePinnedSection(section, next, nextTop);
    }

    /**
     * Makes the section at pos the pinned one and places it so that the next section (whose row
     * top is sectionViewTop) pushes it up.
     */
    void ensurePinnedSection(int pos, int nextPosition, int sectionViewTop) {
        PinnedSectionAdapter adapter = pinnedAdapter();
        if (adapter == null) {
            return;
        }
        if (pinnedView == null || pinnedPosition != pos) {
            View view = adapter.getView(pos - getHeaderViewsCount(), null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            adapter.configurePinnedHeader(view);
            pinnedView = view;
            pinnedPosition = pos;
        }
        int top = getPaddingTop() + adapter.getHeaderOffset();
        int bottom = top + pinnedView.getHeight();
        pinnedOffset = nextPosition >= 0 && sectionViewTop < bottom ? sectionViewTop - bottom : 0;
        invalidate();
    }

    private void dropPinned() {
        if (pinnedView != null) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
        }
    }

    /**
     * Forgets the pinned section, so it is built again from the adapter on the next scroll.
     */
    public void resetPinnedSection() {
        dropPinned();
        updatePinned(getFirstVisiblePosition(), getChildCount());
    }

    public void release() {
        pinnedView = null;
        pinnedPosition = -1;
        userScrollListener = null;
    }

    protected void dispatchDrawWithoutPinned(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedSectionAdapter adapter = pinnedAdapter();
        if (pinnedView != null && adapter != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + adapter.getHeaderOffset() + pinnedOffset);
            drawChild(canvas, pinnedView, getDrawingTime());
            canvas.restoreToCount(save);
        }
    }

    /**
     * An adapter whose section positions are pinned; getMaxPinnedCount bounds the positions that
     * may be sections, getHeaderOffset moves the pinned row down.
     */
    public interface PinnedSectionAdapter extends ListAdapter {
        boolean isItemViewPinned(int position);

        void configurePinnedHeader(View header);

        int getHeaderOffset();

        int getMaxPinnedCount();
    }
}
