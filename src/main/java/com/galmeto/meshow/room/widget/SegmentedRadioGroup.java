/*
 * Makes a RadioGroup look like a segmented control. After inflation, the children get left, middle
 * and right segment backgrounds. The checked child's text is pink, and every other child uses
 * checkedColor. Every child must be a TextView, because both colour passes cast each one. A check
 * change repaints all colours, highlights the new child, then notifies the optional
 * SegmentedCheckedListener.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

public class SegmentedRadioGroup extends RadioGroup {

    private int checkedColor = 0xF0C5C5C5;

    private SegmentedCheckedListener listener;


    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * Two children get only the left and right backgrounds. A single child hides the whole group,
     * and an empty group is left unchanged.
     */
    private void updateSegmentBackgrounds() {
        int count = super.getChildCount();
        if (count > 1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.kk_segment_left);
            for (int i = 1; i < count -1; i++) {
                super.getChildAt(i).setBackgroundResource(R.drawable.kk_segment_mid);
            }
            super.getChildAt(count -1).setBackgroundResource(R.drawable.kk_segment_right);
        } else if (count == 1) {
            this.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateSegmentBackgrounds();
        updateTextColors();
        // The first child starts highlighted, whichever button the layout actually checks.
        if (getChildAt(0) != null)
            ((TextView) getChildAt(0)).setTextColor(getResources().getColor(R.color.kk_standard_pink));
        setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All children are reset first, so the previously checked one loses its pink.
                updateTextColors();
                TextView checkedView = (TextView) group.findViewById(checkedId);
                checkedView.setTextColor(getResources().getColor(R.color.kk_standard_pink));
                if (listener != null) {
                    listener.onChecked(group, checkedId);
                }

            }
        });
    }

    public void setSegmentedCheckedChangeListener(SegmentedCheckedListener segmentedCheckedChangeListener) {
        this.listener = segmentedCheckedChangeListener;
    }

    public void updateTextColors() {
        int count = super.getChildCount();
        for (int i = 0; i < count; i++) {
            ((TextView) super.getChildAt(i)).setTextColor(checkedColor);
        }

    }

    public interface SegmentedCheckedListener {
        void onChecked(RadioGroup radioGroup, int resId);
    }
}
