/*
 * Two-tab bar with an underline that stretches and slides as a pager-style offset changes, while
 * the two tab texts fade between the selected and unselected colours. Tab clicks report the tab's
 * numeric tag to TwoBarTabListener. moveIndicator first feeds the offset to IndicatorState, which
 * infers the swipe direction, then resizes and places the line and recolours the tabs. Line
 * changes wait until the task posted from onFinishInflate has measured the tab width. The settled
 * position is saved and restored through a Bundle.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class TwoBarIndicator extends FrameLayout {
    private View indicatorLine;
    private TextView leftTab;
    private TextView rightTab;
    private LinearLayout.LayoutParams lineParams;
    /**
     * Width of one tab, the measured width divided by the tab count; 0 until the posted layout
     * task runs.
     */
    private int halfWidth;
    private int lineWidth = AppUtils.dpToPxApp(18);
    private int currentPosition;
    private TwoBarTabListener tabClickCallback;
    int selectedColor = 0xff333333;
    int unselectedColor = 0xff999999;
    IndicatorState transitionState = new IndicatorState();
    /**
     * The order here defines the positions moveIndicator uses: 0 is the left tab, 1 the right.
     */
    ArrayList<TextView> tabs = new ArrayList<>();


    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (tabClickCallback != null) {
                // Each tab's tag must be a decimal string, which becomes the reported position.
                tabClickCallback.onTabSelected(Integer.valueOf((String) v.getTag()));
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public TwoBarIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoBarIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        transitionState.reset();
        LayoutInflater.from(getContext()).inflate(R.layout.kk_two_bar_indicator, this, true);
        indicatorLine = this.findViewById(R.id.kk_two_bar_indcator_line_view);
        leftTab = (TextView) this.findViewById(R.id.kk_two_bar_indcator_left_text);
        rightTab = (TextView) this.findViewById(R.id.kk_two_bar_indcator_right_text);

        leftTab.setOnClickListener(tabClickListener);
        rightTab.setOnClickListener(tabClickListener);

        tabs.add(leftTab);
        tabs.add(rightTab);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        post(new Runnable() {
            @Override
            public void run() {
                // With a 720 px wide bar, halfWidth is 360 and a 54 px line gets a left margin of
                // 153, centring it under the left tab.
                halfWidth = TwoBarIndicator.this.getMeasuredWidth() / tabs.size();
                lineParams = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
                lineParams.leftMargin = (halfWidth - lineWidth) / 2;
                lineParams.width = lineWidth;
                indicatorLine.setLayoutParams(lineParams);

                // Re-applies a restored position, 1 as (0, 1, 1) and 2 as (1, 1, 1).
                if (currentPosition > 0) {
                    if (currentPosition == 1) {
                        moveIndicator(0, 1, 1);
                    } else if (currentPosition == 2) {
                        moveIndicator(1, 1, 1);
                    }
                }
            }
        });
    }

    public void moveIndicator(int position, float offset, int positionOffsetPixels) {
        transitionState.onOffsetChanged(offset);
        // The position is recorded only at rest, when the offset is exactly 0 or 1; mid-swipe
        // values leave it unchanged.
        if (offset == 0 || offset == 1) {
            currentPosition = position + (int) offset;
        }
        // Before layout the direction state is still updated, but the line and colours are left
        // alone.
        if (lineParams == null)
            return;
        // The line width follows a downward parabola in the offset:
        // lineWidth at offset 0 and 1, halfWidth at offset 0.5
        double a = -4*(halfWidth - lineWidth);
        double x = offset - 0.5;
        // With halfWidth 360 and lineWidth 54, a is -1224, so offset 0.25 gives -1224 × 0.0625 +
        // 360 = 283 px.
        lineParams.width = (int) (a * x * x + halfWidth);
        // Centres the line on halfWidth × (position + offset) + halfWidth / 2; for position 0 and
        // offset 0.25 that is 90 + 180 − 141 = 129 px.
        lineParams.leftMargin = (int) (halfWidth * (position + offset) + halfWidth / 2.0f) - lineParams.width / 2;
        indicatorLine.setLayoutParams(lineParams);

        // Fade the tab text colours along with the offset
        int blendColor = blendColor(offset, selectedColor, unselectedColor);
        // The starting tab goes from selected at offset 0 to unselected at offset 1.
        tabs.get(position).setTextColor(blendColor);

        int blendColor1 = blendColor(offset, unselectedColor, selectedColor);
        // Moving right or left, the next tab gets the reverse blend, fading toward selected as
        // offset grows.
        if (transitionState.isMovingRight()) {
            int toIndex = position + 1;
            if (toIndex < tabs.size()) {
                tabs.get(toIndex).setTextColor(blendColor1);
            }
        } else if (transitionState.isMovingLeft() && position + 1 < tabs.size()) {
            tabs.get(position + 1).setTextColor(blendColor1);
        }


    }

    /**
     * Interpolates each RGB channel linearly and returns an opaque colour, dropping alpha; at
     * ratio 0.5 a channel going from 51 to 153 becomes 102.
     */
    private int blendColor(float ratio, int sourceColor, int targetColor) {
        final int redSource = (sourceColor >> 16) & 0xFF;
        final int greenSource = (sourceColor >> 8) & 0xFF;
        final int blueSource = (sourceColor >> 0) & 0xFF;

        final int redTarget = (targetColor >> 16) & 0xFF;
        final int greenTarget = (targetColor >> 8) & 0xFF;
        final int blueTarget = (targetColor >> 0) & 0xFF;

        final int red = (int) (redSource + (redTarget - redSource) * ratio);
        final int green = (int) (greenSource + (greenTarget - greenSource) * ratio);
        final int blue = (int) (blueSource + (blueTarget - blueSource) * ratio);

        return Color.rgb(red, green, blue);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentPosition = bundle.getInt("position");
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("position", currentPosition);
        return bundle;
    }

    public interface TwoBarTabListener {
        void onTabSelected(int position);
    }

    public void setTabClickCallBack(TwoBarTabListener tabClickCallback) {
        this.tabClickCallback = tabClickCallback;
    }

    /**
     * Infers the swipe direction from successive intermediate offsets. The counter is a net count,
     * so its sign tells which way the offsets have mostly moved since the last reset.
     */
    static class IndicatorState {
        /**
         * -1 means no intermediate offset has been seen since the last reset.
         */
        float lastOffset = -1;
        int direction = 0;

        public void onOffsetChanged(float offset) {
            if (offset == 0 || offset == 1) {
                reset();
            } else {
                // The first offset after rest counts as a step right when below 0.5, otherwise as
                // a step left; later ones compare with the previous value, so offsets 0.1, 0.2 and
                // 0.15 give direction 1, 2, 1, which still reads as moving right.
                if (lastOffset == -1) {
                    if (offset < 0.5) {
                        direction++;
                    } else {
                        direction--;
                    }
                    lastOffset = offset;
                } else {
                    if (offset > lastOffset) {
                        direction++;
                    } else if (offset < lastOffset) {
                        direction--;
                    }
                    lastOffset = offset;
                }
            }

        }

        /* move right */
        public boolean isMovingRight() {
            return direction > 0;
        }

        public void reset() {
            lastOffset = -1;
            direction = 0;
        }

        /* move left  */
        public boolean isMovingLeft() {
            return direction < 0;
        }
    }
}
