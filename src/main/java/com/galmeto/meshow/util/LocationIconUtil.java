package com.galmeto.meshow.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.galmeto.kkcommon.util.AppUtils;

/**
 * The icon of the home page's "my location" quick entry: a theme-coloured ring.
 */
public class LocationIconUtil {

    public static Drawable getLocationIcon() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(AppUtils.dpToPxApp(3), DrawableUtil.getMainColor());
        drawable.setSize(AppUtils.dpToPxApp(24), AppUtils.dpToPxApp(24));
        return drawable;
    }
}
