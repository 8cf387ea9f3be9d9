package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that notices the soft keyboard: when its visible frame shrinks by more than a
 * quarter of the screen the keyboard is taken as shown, and the KeyboardListener hears every
 * change.
 */
public class KeyboardLayout extends RelativeLayout {

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean visible);
    }

    private KeyboardListener keyboardListener;
    private boolean keyboardVisible;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int screenHeight = getRootView().getHeight();
        boolean visible = screenHeight > 0 && screenHeight - frame.bottom > screenHeight / 4;
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardStateChanged(visible);
            }
        }
    }
}
