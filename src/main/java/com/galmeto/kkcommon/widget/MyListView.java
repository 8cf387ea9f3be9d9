/*
 * A ListView that measures itself twice: once with the given specs, then again with an AT_MOST
 * height large enough for every row, so it takes the full height of its content. The touch
 * override only delegates, and setCanScroll does nothing.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
       return super.dispatchTouchEvent(ev);
    }

    public void setCanScroll(boolean canScroll){
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //强制重新主动计算高度
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2 , View.MeasureSpec.AT_MOST);
        // The second pass replaces the first result. Integer.MAX_VALUE >> 2 fits in the 30 size
        // bits of a MeasureSpec, leaving the mode bits untouched, and in AT_MOST mode ListView
        // adds up its rows' heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
