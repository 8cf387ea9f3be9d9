/*
 * Composite strength meter: inflates a layout holding three StrengthView bars and a text label,
 * and setStrength lights zero to three bars and sets the label's text and colour for the given
 * level. Each bar is passed either the level or -1, and StrengthView turns that value into its own
 * colour.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.sktv.R;

public class StrengthLayout extends FrameLayout {
    private StrengthView firstStrengthView;
    private StrengthView secondStrengthView;
    private StrengthView thirdStrengthView;

    private TextView strengthText;


    public StrengthLayout(Context context) {
        this(context, null);
    }

    public StrengthLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrengthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.kk_strength_layout, this, true);
        strengthText = (TextView) this.findViewById(R.id.strength_txt);
        firstStrengthView = (StrengthView) this.findViewById(R.id.strength1);
        secondStrengthView = (StrengthView) this.findViewById(R.id.strength2);
        thirdStrengthView = (StrengthView) this.findViewById(R.id.strength3);
        // Starts in the empty state, with all bars off and the label hidden.
        setStrength((byte) -1);
    }

    /**
     * Levels 0, 1 and 2 light the first one, two or three bars and show the low, middle or high
     * text, while -1 turns every bar off and hides the label. Any other value matches no case and
     * leaves the views as they were.
     */
    public void setStrength(byte strength) {
        switch (strength) {
            case 0:
                firstStrengthView.setStrength(strength);
                secondStrengthView.setStrength((byte) -1);
                thirdStrengthView.setStrength((byte) -1);
                // Visibility is set again in each lit case because an earlier -1 may have hidden
                // the label.
                strengthText.setVisibility(VISIBLE);
                strengthText.setText(R.string.kk_low);
                strengthText.setTextColor(getResources().getColor(R.color.kk_ff2f2f));
                break;
            case 1:
                firstStrengthView.setStrength(strength);
                secondStrengthView.setStrength(strength);
                thirdStrengthView.setStrength((byte) -1);
                strengthText.setVisibility(VISIBLE);
                strengthText.setText(R.string.kk_middle);
                strengthText.setTextColor(getResources().getColor(R.color.kk_ff8400));
                break;
            case 2:
                firstStrengthView.setStrength(strength);
                secondStrengthView.setStrength(strength);
                thirdStrengthView.setStrength(strength);
                strengthText.setVisibility(VISIBLE);
                strengthText.setText(R.string.kk_high);
                strengthText.setTextColor(getResources().getColor(R.color.kk_ff8400));
                break;
            case -1:
                firstStrengthView.setStrength((byte) -1);
                secondStrengthView.setStrength((byte) -1);
                thirdStrengthView.setStrength((byte) -1);
                strengthText.setVisibility(GONE);
                break;
        }
    }
}
