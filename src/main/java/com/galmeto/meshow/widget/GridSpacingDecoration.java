/*
 * Adds horizontal gaps, and for some column counts vertical ones, between the cells of a grid
 * RecyclerView. getItemOffsets finds a cell's column from its adapter position modulo spanCount
 * and applies a fixed pattern of sides for that column. There is no shared formula: each span
 * count from two to nine has its own branch. Sides a branch leaves unset stay at zero, because
 * RecyclerView clears the rect before each call. Span counts outside 2 to 9 get no offsets at all.
 */
package com.galmeto.meshow.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.AppUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration{
    /**
     * This is 2.5dp in pixels. Two touching sides each add this amount, so an inner gap between
     * neighbours is 5dp wide.
     */
    private int spacing = AppUtils.dpToPxApp(2.5f);
    private int spanCount;
    public GridSpacingDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes the item sits in column position % spanCount, which holds when every item spans
        // one column. For example, spanCount 3 and position 7 give column 1.
        int column = position % spanCount;

        // Two columns: the inner edges meet with spacing on each side, and the outer edges stay
        // flush with the parent.
        if (spanCount == 2) {
            if (column == 0) {
                outRect.left = 0;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }
        } else if (spanCount == 3) {
            if (column == 0) {
                outRect.left = 0;
                outRect.right = spacing;
            } else if (column == 1) {
                outRect.right = outRect.left = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }
        } else if (spanCount == 4) {
            if (column == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = spacing;
            } else if (column == 1) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.top = spacing;
            } else if (column == 2) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.top = spacing;
            }
        } else if (spanCount == 5) {
            if (column == 0) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.bottom = spacing;
            } else if (column == 1) {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.bottom = spacing;
            } else if (column == 2) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.top = spacing;
            } else if (column == 3) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.top = spacing;
            }
        } else if (spanCount == 6) {
            if (column == 0) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.bottom = spacing;
            } else if (column == 1) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
            } else if (column == 2) {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.bottom = spacing;
            } else if (column == 3) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.top = spacing;
            } else if (column == 4) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
            } else if (column == 5) {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.top = spacing;
            }
        } else if (spanCount == 7) {
            if (column == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = spacing;
            } else if (column == 1) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.bottom = spacing;
                outRect.top = spacing;
            } else if (column == 2) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
                outRect.top = spacing;
            } else if (column == 3) {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.bottom = spacing;
                outRect.top = spacing;
            } else if (column == 4) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.top = spacing;
            } else if (column == 5) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
            } else if (column == 6) {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.top = spacing;
            }
        } else if (spanCount == 8) {
            if (column == 0) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.bottom = spacing;
            } else if (column == 1) {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.bottom = spacing;
            } else if (column == 2) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.bottom = spacing;
                outRect.top = spacing;
            } else if (column == 3) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
                outRect.top = spacing;
            } else if (column == 4) {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.bottom = spacing;
                outRect.top = spacing;
            } else if (column == 5) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.top = spacing;
            } else if (column == 6) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
            } else if (column == 7) {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.top = spacing;
            }
        } else if (spanCount == 9) {
            if (column == 0) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.bottom = spacing;
            } else if (column == 1) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
            } else if (column == 2) {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.bottom = spacing;
            } else if (column == 3) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = spacing;
            } else if (column == 4) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = spacing;
            } else if (column == 5) {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.top = spacing;
                outRect.bottom = spacing;
            } else if (column == 6) {
                outRect.left = 0;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = spacing;
            } else if (column == 7) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = spacing;
            } else if (column == 8) {
                outRect.left = spacing;
                outRect.right = 0;
                outRect.top = spacing;
                outRect.bottom = spacing;
            }
        }
    }
}
