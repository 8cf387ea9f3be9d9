/*
 * Draws the view's text itself and, while scrolling is on, slides it left by a set number of
 * pixels on each drawn frame, then starts it again from the right edge once it has fully left. A
 * click on the view switches scrolling on or off. startScroll and stopScroll only set the flag and
 * ask for a redraw; onDraw re-reads the paint, text and sizes, draws, advances the offset and asks
 * for the next frame. The scroll flag and offset are written to a SavedState and read back on
 * restore.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MarqueeTextView extends AppCompatTextView implements View.OnClickListener{

    protected float mInitialOffset = 0;
    protected float mSpareOffset = 0;
    protected float mScrollOffset = 0;
    protected float mBaselineY = 0;
    protected float mStartX = 0;
    protected float mMaxOffset = 0;
    protected boolean mScrolling = false;
    protected Paint mPaint = null;
    protected CharSequence mText = "";

    /**
     * Pixels the text moves per drawn frame while scrolling; zero keeps it still but frames are
     * still requested.
     */
    int speed = 1;


    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public MarqueeTextView(Context context) {
        super(context);
        this.initView();
    }

    private void initView() {
        this.setOnClickListener(this);
    }
    public void startScroll() {
        mScrolling = true;
        this.invalidate();
    }

    public void stopScroll() {
        mScrolling = false;
        this.invalidate();
    }

    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each click flips the scroll state; the instrumentation enter and exit calls surround the
        // toggle.
        if (mScrolling){
            stopScroll();
        }else{
            startScroll();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void updateMetrics() {
        // Runs at the start of every draw, so changes to text, text color, padding or width take
        // effect on the next frame.
        mPaint = getPaint();
        mPaint.setColor(getCurrentTextColor());
        mText = getText();
        mStartX = getPaddingLeft();
        mBaselineY = getBaseline();
        // Full text width; the offset wraps once it passes this value, when the text's right end
        // is at the left padding edge.
        mMaxOffset = mPaint.measureText(mText, 0, mText.length());
        // Puts the restart position at the right edge: with width 300 and left padding 20 this is
        // -280, and the draw x becomes 20 - (-280) = 300.
        mInitialOffset = -(getWidth() - getPaddingLeft());
    }

    @Override
    public void onDraw(Canvas canvas) {
        updateMetrics();
        // The x position shifts left as mScrollOffset grows; an offset of 0 places the text at the
        // left padding.
        canvas.drawText(mText, 0, mText.length(), mStartX - mScrollOffset, mBaselineY, mPaint);

        if (!mScrolling)
            return;

        // The offset grows once per drawn frame, not per unit of time.
        mScrollOffset += speed;

        // Example with text width 500: the offset wraps after it exceeds 500, so the text
        // re-enters from the right edge.
        if (mScrollOffset > mMaxOffset) {
            mScrollOffset = mInitialOffset;
        }

        // Requests the next frame; this loop only ends when stopScroll clears the flag and the
        // early return above is taken.
        this.invalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        try {
            if (!(state instanceof SavedState)) {
                super.onRestoreInstanceState(state);
                return;
            }

            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            // The restored offset is used on the next draw; the layout values are rebuilt there.
            mScrollOffset = ss.scrollOffset;
            mScrolling = ss.scrolling;
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        try {
            Parcelable superState = super.onSaveInstanceState();
            SavedState ss = new SavedState(superState);

            ss.scrollOffset = mScrollOffset;
            ss.scrolling = mScrolling;

            return ss;
        }catch(Exception ex){
            ex.printStackTrace();
            return super.onSaveInstanceState();
        }
    }

    public static class SavedState extends BaseSavedState {
        public boolean scrolling = false;
        public float scrollOffset = 0;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The flag goes in as a one-element array, and the Parcel constructor below must read
            // the fields back in this same order.
            out.writeBooleanArray(new boolean[]{scrolling});
            out.writeFloat(scrollOffset);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Used by CREATOR when the state is read back from a Parcel.
         */
        private SavedState(Parcel in) {
            super(in);
            boolean[] values = new boolean[1];
            in.readBooleanArray(values);
            if (values.length > 0) {
                scrolling = values[0];
            }
            scrollOffset = in.readFloat();
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * @param speed 滚动速度
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
