package com.galmeto.meshow.room;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.meshow.widget.HomeHorizontalListView;

/**
 * A horizontally scrolling row of all of an adapter's items, four of them across the width (the
 * gifts of a charge package).
 */
public class HorizontalListView extends HomeHorizontalListView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCount(Integer.MAX_VALUE);
        setLimitCount(4);
    }
}
