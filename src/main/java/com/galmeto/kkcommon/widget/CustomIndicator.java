/*
 * A row of page-indicator dots. Attributes give the dot size, gap, initial count and the normal
 * and selected drawables. setCount rebuilds one ImageView per dot and selects the first.
 * setCurrentPosition clamps the index into range, resets every dot to the normal drawable and
 * marks the chosen one.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.R;

import java.util.ArrayList;
import java.util.List;

public class CustomIndicator extends LinearLayout {

    private Context context;
    private List<ImageView> indicatorViews = new ArrayList<>();
    private int margin, indicatorWidth, indicatorHeight;
    private Drawable normalIcon, selectedIcon;

    public int getCount() {
        return count;
    }

    private int count;

    public int getCurrentPosition() {
        return currentPosition;
    }

    private int currentPosition;

    public CustomIndicator(Context context) {
        super(context);
        this.context = context;
        count = 0;
        currentPosition = 0;
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.CustomIndicator);
        // Dimensions are truncated to whole pixels; a width or height of 0 later means wrap
        // content.
        margin = (int) a.getDimension(R.styleable.CustomIndicator_margin, 0);
        indicatorWidth = (int) a.getDimension(R.styleable.CustomIndicator_width, 0);
        indicatorHeight = (int) a.getDimension(R.styleable.CustomIndicator_height, 0);
        // A count given as an attribute is only stored; no dots exist until setCount runs
        // updateIndicators.
        count = a.getInteger(R.styleable.CustomIndicator_count, 0);
        normalIcon = a.getDrawable(R.styleable.CustomIndicator_normal_icon);
        selectedIcon = a.getDrawable(R.styleable.CustomIndicator_selected_icon);
        a.recycle();
    }

    @SuppressLint("NewApi")
    public CustomIndicator(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    private void updateIndicators() {
        indicatorViews.clear();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            indicatorViews.add(imageView);
            // A size of 0 falls back to WRAP_CONTENT, so the dot takes its drawable's own size.
            LayoutParams lp = new LayoutParams(indicatorWidth == 0 ? LayoutParams.WRAP_CONTENT : indicatorWidth,
                    indicatorHeight == 0 ? LayoutParams.WRAP_CONTENT : indicatorHeight);
            // Example: count 3 and margin 8 give right margins of 8, 8 and 0, so there is no
            // trailing gap.
            if (i != count - 1)
                lp.rightMargin = margin;
            imageView.setLayoutParams(lp);
            imageView.setBackgroundDrawable(normalIcon);
            addView(imageView);
        }
        // Each rebuild resets the selection to the first dot.
        setCurrentPosition(0);
    }

    public void setCount(int count) {
        this.count = count;
        currentPosition = 0;
        updateIndicators();
    }

    public void setCurrentPosition(int position) {
        // With count 0, or before setCount has built the dots, there are no dots, so returning here avoids indexing an empty list.
        if (this.count == 0 || indicatorViews.isEmpty()) {
            return;
        }
        this.currentPosition = position;
        // Example: with count 3, position -1 becomes 0 and position 5 becomes 2.
        if (this.currentPosition < 0) {
            this.currentPosition = 0;
        }
        if (this.currentPosition > this.count - 1) {
            this.currentPosition = this.count - 1;
        }
        // Every dot is reset before the chosen one is marked, so exactly one dot shows the
        // selected drawable.
        for (int i = 0; i < this.count; i++) {
            indicatorViews.get(i).setBackgroundDrawable(normalIcon);
        }
        indicatorViews.get(this.currentPosition).setBackgroundDrawable(selectedIcon);
    }
}
