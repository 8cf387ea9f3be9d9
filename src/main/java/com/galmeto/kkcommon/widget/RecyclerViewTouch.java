/*
 * Reports every touch event to an optional callback before RecyclerView's normal dispatch. The
 * callback only observes: the super call always runs and its result is returned.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewTouch extends RecyclerView {

    /**
     * 触摸事件回调
     */
    public interface TouchCallback {
        /**
         * Called with each event before the RecyclerView handles it.
         */
        void onTouch(MotionEvent event);
    }

    private TouchCallback touchCallback;

    public RecyclerViewTouch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no callback set, dispatch is unchanged.
        if (touchCallback != null) {
            touchCallback.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }
}
