/*
 * Popup window meant to sit at the bottom of its parent. The one-argument constructor fills the
 * parent and strips the content view's padding. showAtBottom sets resize for the soft keyboard,
 * then shows at Gravity.BOTTOM through KKPopupWindow's live-activity check.
 */
package com.galmeto.kkcommon.pop;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class BottomPopupWindow extends KKPopupWindow {


    public BottomPopupWindow(View contentView) {
        this(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        getContentView().setPadding(0, 0, 0, 0);
    }

    public BottomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void showAtBottom(View view) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
