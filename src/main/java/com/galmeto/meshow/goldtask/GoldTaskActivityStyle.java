/*
 * Sign-in style with the activity drawables and a dark day text color. getDayIconRes returns the
 * frame drawable only for a signed, non-large day; every other case, e.g. a signed large day, gets
 * the solid disabled drawable.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.galmeto.meshow.room.R;

public class GoldTaskActivityStyle extends SignInAdapter {

    public GoldTaskActivityStyle(Context context) {
        super(context);
    }

    @Override
    protected int getDayIconRes(boolean isSign, boolean isLargeIcon) {
        int iconRes = R.drawable.kk_bg_activity_top_half_circle_solid_disable;
        if(isSign && !isLargeIcon) {
            iconRes = R.drawable.kk_bg_activity_top_half_circle_frame_nomal;
        }
        return iconRes;
    }

    @Override
    protected int getTopBackground() {
        return R.drawable.kk_bg_activity_top_half_circle_solid_disable;
    }

    @Override
    protected int getDefaultIcon() {
        return R.drawable.kk_activity_gold_icon_disable;
    }

    @Override
    protected int getMustGetBackground() {
        return R.drawable.kk_button_circle_solid_49_c5c5c5_normal;
    }

    @Override
    protected int getDayTextColor() {
        // context here is the field inherited from SignInAdapter.
        return ContextCompat.getColor(context, R.color.kk_333333);
    }
}
