/*
 * Adds a programmatic slide-out: it resets the base layout's state, switches the drag edge to
 * RIGHT, and animates the content view left by its own width.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgramSwipeBackLayout extends SwipeBackLayout {
    public ProgramSwipeBackLayout(Context context) {
        super(context);
    }

    public ProgramSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean slideOutRight(){
        if (dragHelper == null) {
            return false;
        }
        resetState();
        if(contentView == null){
            return false;
        }
        setDragEdge(DragEdge.RIGHT);

        // Returns whatever the drag helper's smoothSlideViewTo reports; the earlier null checks
        // return false instead.
        return dragHelper.smoothSlideViewTo(contentView, -contentView.getWidth(), contentView.getTop());
    }

}
