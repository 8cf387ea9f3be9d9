/*
 * Reserves and paints divider strips between the items of a RecyclerView using a grid or staggered
 * grid layout. getItemOffsets spreads dividerWidth across neighbouring columns and puts
 * dividerHeight under each row. The last row, or for horizontal staggered grids the end of each
 * span group, gets none unless includeEdge is set. onDrawOver then paints one ColorDrawable into
 * those gaps. Both passes find the span count and the last row through the same helpers, and
 * instances come only from GridDividerBuilder.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel height of the strip under each item, also reserved as that item's bottom offset.
     */
    private int dividerHeight;
    /**
     * Pixel width of the gap between columns, split between the two items beside it in
     * getItemOffsets.
     */
    private int dividerWidth;

    private Drawable divider;

    /**
     * When false, items judged to be in the last row get neither a bottom offset nor a horizontal
     * strip.
     */
    private boolean includeEdge;

    /**
     * Private, so the builder is the only way in; the color becomes one ColorDrawable whose bounds
     * are moved for every strip.
     */
    private GridDividerDecoration(int height, int width, int dividerColor, boolean includeEdge) {
        this.dividerHeight = height;
        this.includeEdge = includeEdge;
        this.dividerWidth = width;
        divider = new ColorDrawable(dividerColor);
    }


    /**
     * Runs after the children are drawn, so strips paint over item content where they overlap;
     * vertical strips are drawn last, over the horizontal ones where they cross.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(canvas, parent);
        drawVertical(canvas, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount2(parent);
        int itemCount = parent.getAdapter().getItemCount();
        int childPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Views with no layout position return before any offset is set.
        if (childPosition < 0) {
            return;
        }
        // Taking the position modulo the span count assumes every item fills exactly one span.
        int column = childPosition % spanCount;
        int spacing = dividerWidth;
        // Left and right shares are chosen so each inner gap totals dividerWidth and the outer
        // edges get none: with 3 spans and width 30, columns 0, 1 and 2 get left and right of (0,
        // 20), (10, 10) and (20, 0).
        outRect.set(column * spacing / spanCount, 0, spacing - (column + 1) * spacing / spanCount,
                isLastRowOrColumn(parent, childPosition, spanCount, itemCount) ? includeEdge ? dividerHeight : 0 : dividerHeight);
    }

    /**
     * Returns the span count of a GridLayoutManager or StaggeredGridLayoutManager, and -1 for any
     * other layout manager.
     */
    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * For grids and vertical staggered grids, true in the last row. For horizontal staggered
     * grids, true for each position whose next number is a multiple of the span count, e.g. 2, 5
     * and 8 with 3 spans. False for any other layout manager.
     */
    private boolean isLastRowOrColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return isInLastRow(pos, spanCount, childCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return isInLastRow(pos, spanCount, childCount);
            } else {
                return (pos + 1) % spanCount == 0;
            }
        }
        return false;
    }

    // 判断item是否在最后一行
    private boolean isInLastRow(int pos, int spanCount, int childCount) {
        // The remainder is the size of a partial last row. With 10 items and 3 spans it is 1, so
        // only position 9 counts; with 9 items it is 0, so positions 6, 7 and 8 count.
        int lastRowCount = childCount % spanCount;
        if (lastRowCount == 0) {
            // 如果正好填满
            if (pos >= childCount - spanCount) {
                return true;
            }
        } else if (pos >= childCount - lastRowCount) {// 如果最后一行未填满
            return true;
        }
        return false;
    }

    /**
     * 绘制垂直分隔线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Draws a strip dividerWidth wide just past each child's right margin, skipping children
        // whose adapter position falls in the last column.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildViewHolder(child).getAdapterPosition();
            int spanCount = getSpanCount2(parent);
            // With 3 spans this skips positions 2, 5 and 8, the right-most column when each item
            // fills one span.
            if ((position + 1) % spanCount == 0) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            // Extending the strip by dividerHeight below the child fills the square where it
            // crosses the horizontal strip under that row.
            final int bottom = child.getBottom() + params.bottomMargin + dividerHeight;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerWidth;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 绘制水平分隔线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Draws a strip dividerHeight tall directly under each child's bottom margin, as wide as
        // the child plus its side margins.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int spanCount = getSpanCount2(parent);
            // Rows are judged here by layout position and the adapter's item count, as in the
            // offsets.
            if (isLastRowOrColumn(parent, parent.getChildViewHolder(child).getLayoutPosition(), spanCount,
                    parent.getAdapter().getItemCount()) && !includeEdge) {
                // Skipping only when includeEdge is false matches getItemOffsets, which reserves
                // no bottom space for the same items in that case.
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Collects sizes, color and the edge flag; build hands them to the private constructor, and
     * each setter returns the builder for chaining.
     */
    public static class GridDividerBuilder {
        private Context context;
        /**
         * Kept to read display metrics for the size conversions.
         */
        private Resources resources;

        private int dividerHeight;
        private int dividerWidth;
        private int color;

        private boolean includeEdge;// 是否包括边缘

        public GridDividerBuilder(Context context) {
            this.context = context;
            this.resources = context.getResources();
            // 默认包括边缘
            includeEdge = true;
            // With both sizes at zero no gap is reserved and every strip is empty until setWidth
            // and setHeight are called.
            dividerHeight = 0;
            dividerWidth = 0;
            // As a color int, -1 has every ARGB bit set, which is opaque white.
            color = -1;
        }

        public GridDividerBuilder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        /**
         * The resource is resolved at once with the builder's context, so a later setColor call
         * replaces it.
         */
        public GridDividerBuilder setColorRes(@ColorRes int colorRes) {
            setColor(ContextCompat.getColor(context, colorRes));
            return this;
        }

        public GridDividerBuilder setWidth(float width) {
            // COMPLEX_UNIT_PX returns the value unchanged, so the width is taken as pixels and
            // only truncated by the cast: 2.7f becomes 2.
            dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width,
                    resources.getDisplayMetrics());
            return this;
        }

        public GridDividerBuilder setHeight(float height) {
            // Same pixel handling as setWidth, for the strip height and bottom offset.
            dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height,
                    resources.getDisplayMetrics());
            return this;
        }


        public GridDividerBuilder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public GridDividerDecoration build() {
            return new GridDividerDecoration(dividerHeight, dividerWidth, color, includeEdge);
        }
    }
}
