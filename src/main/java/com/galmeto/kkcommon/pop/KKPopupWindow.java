/*
 * PopupWindow whose show overrides first find the activity hosting the anchor or parent view. When
 * AppUtils reports that activity is not alive, they return without showing the window. The
 * constructors only pass through to PopupWindow.
 */
package com.galmeto.kkcommon.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.util.AppUtils;

public class KKPopupWindow extends PopupWindow {
    public KKPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KKPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KKPopupWindow(Context context) {
        super(context);
    }

    public KKPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public KKPopupWindow() {
        super();
    }


    @Override
    public void showAsDropDown(View anchor) {
        // When the anchor's activity is not alive the call returns with no window and no signal,
        // so callers should check isShowing() rather than assume the popup appeared.
        if(!AppUtils.isActivityAlive(AppUtils.getActivityFromView(anchor))){
            return;
        }
        super.showAsDropDown(anchor);
    }

    /**
     * In the framework, PopupWindow's three-argument showAsDropDown forwards to this overload, so
     * the drop-down that PopupHelper.showAtAnchor uses gets the same check.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if(!AppUtils.isActivityAlive(AppUtils.getActivityFromView(anchor))){
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // BottomPopupWindow.showAtBottom and the PopupHelper.showAt* methods other than
        // showAtAnchor all reach the window through this check.
        if(!AppUtils.isActivityAlive(AppUtils.getActivityFromView(parent))){
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
