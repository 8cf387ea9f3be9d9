/*
 * Shows a PopContent in a new KKPopupWindow, first dismissing any popup already showing. Touches
 * are passed to touchCallback with the content's y offset added, and a dismiss calls
 * dismissListener and then reset. Focusable content gets its own background and outside-touch
 * dismissal. Other content instead has its view made focusable, with a back-key listener that
 * closes the window.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.util.DebugLog;

public class PopupWindowHelper extends PopupHelper {
    private static final String TAG = "h3";

    public PopupWindowHelper(View parent) {
        super(parent);
    }

    @Override
    public void show(final PopContent popContent) {
        // Content without a view is not shown, and any popup already open stays open.
        if (popContent.getView() == null) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }
        content =popContent;

        popupWindow = new KKPopupWindow(popContent.getView(), popContent.getWidth(), popContent.getHeight(), true);

        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DebugLog.error(TAG, "mPopupWindow onTouch x=" + event.getX() + ",y=" + event.getY() + "  " + event.getAction());
                if (content == null) return false;
                if (touchCallback == null) return false;
                // Only action codes up to ACTION_OUTSIDE (down, up, move, cancel, outside) reach
                // the callback. The y is shifted by getYOffset, e.g. offset 100 and touch y 20
                // give 120.
                if (event.getAction() > MotionEvent.ACTION_OUTSIDE) return false;
                float y = content.getYOffset() + event.getY();
                boolean res = touchCallback.onTouch(event.getAction(), event.getX(), y);
                DebugLog.info(TAG, "res = " + res + ",y==" + content.getYOffset());
                return res;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null)
                    dismissListener.onDismiss();
                // reset runs after dismissListener, so the listener still sees the helper's state
                // from before the reset.
                reset();
            }
        });

        popupWindow.setAnimationStyle(popContent.getAnimationStyle());
        popupWindow.setTouchable(true);

        if (popContent.isFocusable()) {
            popupWindow.setBackgroundDrawable(popContent.getBackground());
            popupWindow.setOutsideTouchable(true);
        } else {
            // Without a background and outside touch, the back key is the way out, so the content
            // view takes focus to receive key events.
            popupWindow.setOutsideTouchable(false);
            content.getView().setFocusable(true);
            content.getView().setFocusableInTouchMode(true);
            content.getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // popupWindow is cleared here as well as in the dismiss listener's reset,
                        // so later isShowing checks see no window.
                        popupWindow.dismiss();
                        popupWindow = null;
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
