package com.galmeto.meshow.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables of the main screen that follow the theme colour.
 */
public class ResourceUtil {

    /**
     * The round "start live" button: the theme colour in a circle.
     */
    public static Drawable getStartLiveDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(DrawableUtil.getMainColor());
        return drawable;
    }
}
