/*
 * Extends a pinned-section ListView so that item types flagged by a PinnedAdapter turn pinning
 * off. When the next position holds such a type, ensurePinnedSection skips the base logic. When
 * the first visible position holds one, dispatchDraw draws without the pinned header. Both checks
 * go through isPinnedPosition, which reads the current adapter.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * @Description 下拉钉住的Title ListView
 */
public class HomePinnedSectionListView extends PinnedSectionListView {

    public HomePinnedSectionListView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public interface PinnedAdapter extends PinnedSectionListView.PinnedSectionAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
    
	/**
	 * True only when the adapter implements PinnedAdapter and flags the view type at this
	 * position; a null adapter or any other adapter gives false.
	 */
	public static synchronized boolean isPinnedPosition(ListAdapter adapter, int position) {
		if (adapter == null) {
			return false;
		}
		if (adapter instanceof PinnedAdapter) {
		    PinnedAdapter pinnedAdapter = (PinnedAdapter) adapter;
			if (pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(position))) {
				return true;
			}
		}
		return false;
    }
    
    @Override
    void ensurePinnedSection(int pos, int nextPosition, int sectionViewTop) {
        // Returning early skips the base class's pinned-section handling for this position.
        if (isPinnedPosition(getAdapter(), nextPosition)) {
            return;
        }
        super.ensurePinnedSection(pos, nextPosition, sectionViewTop);
    }
    
    @Override 
    protected void dispatchDraw(Canvas canvas) {
        // e.g. if the first visible row has a flagged type, the list is drawn by
        // dispatchDrawWithoutPinned.
        int pos = getFirstVisiblePosition();
        if (isPinnedPosition(getAdapter(), pos)) {
            dispatchDrawWithoutPinned(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
