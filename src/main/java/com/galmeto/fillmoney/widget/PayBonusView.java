package com.galmeto.fillmoney.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The bonus badge on a payment method row: shows the reward text set on it.
 */
public class PayBonusView extends AppCompatTextView {

    public PayBonusView(Context context) {
        super(context);
    }

    public PayBonusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
