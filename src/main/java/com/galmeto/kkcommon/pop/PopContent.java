/*
 * Content that PopupHelper builds a window from; PopupHelper.reset calls release when the popup
 * goes away.
 */
package com.galmeto.kkcommon.pop;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface PopContent {
    int getXOffset();
    int getYOffset();
    boolean isFocusable();
    int getWidth();
    int getHeight();
    Drawable getBackground();
    int getAnimationStyle();
    View getView();
    void release();
}
