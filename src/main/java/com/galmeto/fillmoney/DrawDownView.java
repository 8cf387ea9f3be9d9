/*
 * An AutoCompleteTextView whose onTouchEvent returns false without calling super, so the base
 * class never handles touches; isPopupShowing simply defers to the superclass.
 */
package com.galmeto.fillmoney;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * 充值 编辑框
 */
public class DrawDownView extends AutoCompleteTextView {


    public DrawDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean isPopupShowing() {
        return super.isPopupShowing();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
