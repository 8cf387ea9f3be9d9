/*
 * Draws a three-tab bar with a sliding underline whose width and position follow pager scroll
 * offsets, and cross-fades each tab's text between two grays. The caller feeds updateIndicator a
 * page index and a fraction: it stores the nearest tab as position and passes the fraction to
 * PageOffsetTracker to learn the scroll direction. It then resizes and moves the underline and
 * recolors the current tab and the one to its right. The layout params are only captured in a
 * runnable posted after inflation, so earlier updateIndicator calls change position and direction
 * but move nothing. A tab click reports the tab's string tag, parsed as an int, to the
 * TabClickListener.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class DynamicBarIndicator  extends FrameLayout{

    private static final String TAG = DynamicBarIndicator.class.getSimpleName();

    public interface TabClickListener{
        public void onTabClick(int position);
    }

    private TabClickListener tabClickCallBack;

    /**
     * Resting underline width, 18dp converted to pixels; the width at offsets 0 and 1.
     */
    private int indicatorWidth = AppUtils.dpToPxApp(18);
    private View indicatorView;
    private LinearLayout.LayoutParams indicatorParams;

    /**
     * Index of the tab nearest the underline, 0 to 2; it is the value saved and restored with the
     * view state.
     */
    private int position;
    /**
     * One third of the bar's measured width, so the three tabs are assumed equal. It stays 0 until
     * the posted runnable runs.
     */
    private int tabWidth;
    /**
     * Alpha bytes of both colors are dropped by blendColor, whose Color.rgb result is always
     * opaque.
     */
    int selectedColor = 0xff333333;
    int unselectedColor = 0xff666666;
    PageOffsetTracker offsetTracker=new PageOffsetTracker();

    /**
     * The list index is the tab index that updateIndicator uses, so tabs must be added in
     * left-to-right order.
     */
    ArrayList<TextView> tabViews = new ArrayList<TextView>();

    public DynamicBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicBarIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if(isInEditMode()){
            return;
        }

        // Posting defers the work until after a layout pass, so getMeasuredWidth is known.
        // Example: width 1080 gives tabWidth 360; with an 18dp underline of 54px, leftMargin is
        // (360 - 54) / 2 = 153, centered under tab 0.
        post(new Runnable() {
            @Override
            public void run() {
                tabWidth = getMeasuredWidth() / 3;
                indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                indicatorParams.leftMargin = (tabWidth - indicatorWidth) / 2;
                indicatorParams.width = indicatorWidth;
                indicatorView.setVisibility(VISIBLE);
                indicatorView.setLayoutParams(indicatorParams);

                // Replays a restored position as the end state of a scroll: updateIndicator(0, 1f,
                // 1) puts the underline under tab 1 at its resting width, because offset 1 makes
                // the parabola give indicatorWidth.
                if(position > 0){
                    if(position == 1){
                        updateIndicator(0, 1f, 1);
                    }else if(position == 2){
                        updateIndicator(1, 1f, 1);
                    }
                }
            }
        });
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle made by onSaveInstanceState is unpacked; any other Parcelable goes to the
        // superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            position = bundle.getInt("position");
            DebugLog.info(TAG, "onRestoreInstanceState pos = " + position);
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {

        Bundle bundle = new Bundle();
        // The "superState" and "position" keys must match the ones read in onRestoreInstanceState.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("position", position);
        return bundle;
    }

    public void setTabClickCallBack(TabClickListener listener){
        this.tabClickCallBack = listener;
    }

    private void initViews(){
        // Starts direction tracking from a clean state, with no previous offset and no direction.
        offsetTracker.reset();

        LayoutInflater.from(getContext()).inflate(R.layout.kk_dynamic_bar_indicator, this, true);

        indicatorView = findViewById(R.id.indicator_view);

        TextView tab1 = (TextView)findViewById(R.id.txt_video);
        TextView tab2 = (TextView)findViewById(R.id.txt_hot);
        TextView tab3 = (TextView)findViewById(R.id.txt_attention);

        tab1.setOnClickListener(tabClickListener);
        tab2.setOnClickListener(tabClickListener);
        tab3.setOnClickListener(tabClickListener);

        tabViews.add(tab1);
        tabViews.add(tab2);
        tabViews.add(tab3);
    }

    /**
     * Each tab's tag must be a String holding an integer. Otherwise the cast or Integer.valueOf
     * throws when the tab is clicked while a callback is set.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if(tabClickCallBack != null){
                tabClickCallBack.onTabClick(Integer.valueOf((String) v.getTag()));
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * position is the page on the left and offset the fraction, from 0 to 1, scrolled toward
     * position + 1. Both come from the caller's pager scroll.
     */
    public void updateIndicator(int position, float offset, int offsetPixel) {

        // The parameter shadows the position field, so the field is set here to the tab nearest the
        // indicator, which is the value that is saved and restored.
        this.position = Math.round(position + offset);
        offsetTracker.updateOffset(offset);

        if(indicatorParams == null){
            return;
        }
        // Indicator width follows a parabola: widest at the middle of a page switch
        int y = (int) (-4f*(tabWidth - indicatorWidth)*(offset-0.5)*(offset-0.5) + tabWidth);

        // Worked example with tabWidth 360 and indicatorWidth 54: offset 0.5 gives 360, the full
        // tab width. Offset 0.25 gives -4*306*0.0625 + 360 = 283. Offsets 0 and 1 give 54.
        indicatorParams.width = y;
        // start is the underline's center. For position 0 and offset 0.5 it is 360*0.5 + 180 =
        // 360, so leftMargin is 360 - 180 = 180.
        int start = (int) (tabWidth * (position + offset) + tabWidth / 2f);
        indicatorParams.leftMargin = start - indicatorParams.width / 2;
        indicatorView.setLayoutParams(indicatorParams);
        DebugLog.debug("hsw", "offset = " + offset + ",y=" + y +",start=" + start + ",position=" + position);

        // As offset grows, the current tab fades from selected to unselected and its right
        // neighbor does the reverse. position must be 0 to 2, or the get call throws.
        int currentTabColor = blendColor(offset, selectedColor, unselectedColor);
        tabViews.get(position).setTextColor(currentTabColor);
        int nextTabColor = blendColor(offset, unselectedColor, selectedColor);

        // The right neighbor is recolored only once the tracker has a nonzero direction, and only
        // if that tab exists. On the last tab, only the current tab changes.
        if(offsetTracker.isMovingRight() && position + 1 < tabViews.size()){
            tabViews.get(position+1).setTextColor(nextTabColor);
        }else if(offsetTracker.isMovingLeft() && position + 1 < tabViews.size()){
            tabViews.get(position+1).setTextColor(nextTabColor);
        }
    }

    /**
     * Interpolates each RGB channel linearly and truncates. Example: fraction 0.5 from 0x33 (51)
     * to 0x66 (102) gives 51 + 51*0.5 = 76.5, which becomes 76.
     */
    private int blendColor(float fraction, int colorStart, int colorEnd) {
        final int startR = (colorStart >> 16) & 0xff;
        final int startG = (colorStart >> 8) & 0xff;
        final int startB = colorStart & 0xff;

        final int endR = (colorEnd >> 16) & 0xff;
        final int endG = (colorEnd >> 8) & 0xff;
        final int endB = colorEnd & 0xff;

        return Color.rgb((int)(startR + (endR - startR) * fraction),
                (int)(startG + (endG - startG) * fraction),
                (int)(startB + (endB - startB) * fraction));
    }

    // Tracks the scroll direction from successive page offsets
    static class PageOffsetTracker {
        /**
         * -1 is a sentinel meaning no offset has been seen since the last reset.
         */
        float lastOffset=-1;
        /**
         * A running sum of +1 and -1 steps rather than the last step alone, so a long drag one way
         * outweighs a short reversal.
         */
        int direction = 0;
        public void updateOffset(float offset) {
            // An offset of exactly 0 or 1 means the pager is resting on a page, so tracking starts
            // over.
            if (offset==0 || offset==1) {
                reset();
                return;
            }
            // With no earlier sample, the side of 0.5 decides: below 0.5 counts as rightward, 0.5
            // or more as leftward.
            if (lastOffset == -1) {
                if(offset < 0.5){
                    direction += 1;
                } else {
                    direction -= 1;
                }
                lastOffset = offset;
                return;
            }

            // Equal successive offsets leave direction unchanged.
            if (offset > lastOffset) {
                direction +=1;
            } else if (offset < lastOffset) {
                direction -=1;
            }
            lastOffset = offset;
        }

        public boolean isMovingRight(){
            DebugLog.debug("hsw", "66isRight=" + direction);
            return direction > 0;
        }

        public void reset() {
            lastOffset = -1;
            direction = 0;
        }
        public boolean isMovingLeft() {
            return direction < 0;
        }
    }
}
