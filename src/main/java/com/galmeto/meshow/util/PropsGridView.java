/*
 * A GridView that always expands to its content height and can report a finger lifted over empty
 * space between or after its items.
 */
package com.galmeto.meshow.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class PropsGridView extends GridView {
    private OnTouchBlankPositionListener touchBlankListener;

    public PropsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PropsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound makes GridView measure every row instead of fitting a bounded
        // height, whatever the parent asks for.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener every event goes straight to GridView's own handling, with no
        // blank-space check.
        if (touchBlankListener != null) {
            if (!isEnabled()) {
                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return isClickable() || isLongClickable();
            }

            int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // pointToPosition returns INVALID_POSITION when the point is on no item. In
                    // that case the listener's result is returned, and GridView never sees that up
                    // event.
                    if (pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
                        return touchBlankListener.onTouchBlank();
                    }
            }
        }

        return super.onTouchEvent(ev);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        touchBlankListener = listener;
    }

    public interface OnTouchBlankPositionListener {
        boolean onTouchBlank();
    }
}
