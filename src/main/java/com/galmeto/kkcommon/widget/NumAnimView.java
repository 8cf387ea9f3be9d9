/*
 * A TextView that writes numbers straight through String.valueOf and implements EmptyMarker; the
 * duration and end-listener setters store nothing.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows numbers as plain text; the animation setters have no effect.
 */
public class NumAnimView extends TextView implements EmptyMarker {

    public NumAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumber(int number) {
        setText(String.valueOf(number));
    }

    /**
     * Float formatting comes from String.valueOf, so 1.0f shows as "1.0".
     */
    public void setNumber(float number) {
        setText(String.valueOf(number));
    }

    public void setDuration(long duration) {
    }

    public void setOnEndListener(OnAnimEndListener listener) {
    }

    /**
     * Declares no methods, so there is nothing to implement or call.
     */
    public interface OnAnimEndListener {

    }

}
