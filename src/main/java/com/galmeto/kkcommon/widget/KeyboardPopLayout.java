package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * The content of the invisible full-height popup (KeyboardPopupWindow) that measures the soft
 * keyboard: the popup resizes with the keyboard, and the difference between the screen and the
 * visible frame is the keyboard height, given to the OnKeyboardChangeListener on every change.
 */
public class KeyboardPopLayout extends FrameLayout {

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(boolean isShow, int height);
    }

    private OnKeyboardChangeListener listener;
    private int keyboardHeight;
    private boolean showing;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboard();
        }
    };

    public KeyboardPopLayout(Context context) {
        this(context, null);
    }

    public KeyboardPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    public void onShow() {
        if (!showing) {
            showing = true;
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void onDismiss() {
        if (showing) {
            showing = false;
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            if (keyboardHeight > 0) {
                keyboardHeight = 0;
                if (listener != null) {
                    listener.onKeyboardChanged(false, 0);
                }
            }
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    void checkKeyboard() {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int height = Math.max(0, screenHeight - frame.bottom);
        // Less than a sixth of the screen is a navigation bar, not a keyboard.
        if (height < screenHeight / 6) {
            height = 0;
        }
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (listener != null) {
                listener.onKeyboardChanged(height > 0, height);
            }
        }
    }
}
