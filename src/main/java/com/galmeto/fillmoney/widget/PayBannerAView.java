package com.galmeto.fillmoney.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.meshow.widget.banner.HomeBannerAView;

/**
 * The top-up screen's banner: the app's auto-switching image banner, whose pages are the package
 * gift entry and the recharge banner.
 */
public class PayBannerAView extends HomeBannerAView {

    public PayBannerAView(Context context) {
        super(context);
    }

    public PayBannerAView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
