/*
 * A popup window whose content must be a KeyboardPopLayout; it shows at the bottom of a parent
 * view and calls the layout's onShow before showing and its onDismiss before dismissing.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;

public class KeyboardPopupWindow extends KKPopupWindow {

    KeyboardPopLayout layout;

    public KeyboardPopupWindow(Context context) {
        // Delegates to the four-argument constructor with width 0, full-parent height and no
        // focus, so the window setup there always runs.
        this(new KeyboardPopLayout(context), 0, ViewGroup.LayoutParams.MATCH_PARENT, false);
    }

    public void showAtBottom(View parent) {
        if (isShowing()) return;
        layout.onShow();
        // onShow runs first; the y offset is the negative of the layout's current height.
        super.showAtLocation(parent, Gravity.BOTTOM, 0, -layout.getHeight());
    }

    @Override
    public void dismiss() {
        layout.onDismiss();
        super.dismiss();
    }

    public KeyboardPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // The cast throws ClassCastException for any other view type, so callers must pass a
        // KeyboardPopLayout.
        layout = (KeyboardPopLayout) contentView;
        layout.getLayoutParams();
        setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setOutsideTouchable(false);
    }

    @Override
    public KeyboardPopLayout getContentView() {
        return layout;
    }
}
