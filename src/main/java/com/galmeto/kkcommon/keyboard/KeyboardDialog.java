/*
 * Dialog that relays soft-keyboard show and hide events to registered listeners. The first
 * addListener call with a non-null view creates a KeyboardPopupWindow and hooks its layout's
 * change callback to fan events out to the listener list. It then shows the popup at the bottom of
 * that view after a short delay. dismiss tears the popup down, so the next addListener builds a
 * new one. The status bar colour applied in onStart defaults to black unless given to the
 * constructor.
 */
package com.galmeto.kkcommon.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.KeyboardPopupWindow;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;

import java.util.ArrayList;
import java.util.List;

public class KeyboardDialog extends AppCompatDialog {
    private KeyboardPopupWindow keyboardPop;
    private int statusBarColor = Color.BLACK;
    /**
     * Package-visible and not synchronized; callbacks walk it by index, and a listener added twice
     * is stored once.
     */
    List<BaseActivity.KeyboardListener> listeners = new ArrayList<>();
    private Context context;

    public KeyboardDialog(@NonNull Context context, int theme, int statusBarColor) {
        super(context, theme);
        this.context = context;
        this.statusBarColor = statusBarColor;
    }


    public KeyboardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void dismiss() {
        if (keyboardPop != null) {
            keyboardPop.dismiss();
            keyboardPop = null;
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Applied only on Lollipop and later, where the window must draw system bar backgrounds
        // for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    public void removeListener(BaseActivity.KeyboardListener listener) {
        listeners.remove(listener);
    }

    public void addListener(View inputView, BaseActivity.KeyboardListener keyboardListener) {
        // A null view registers nothing, not even the listener.
        if (inputView == null) {
            return;
        }
        if (!listeners.contains(keyboardListener)) {
            listeners.add(keyboardListener);
        }

        if (keyboardPop == null) {
            keyboardPop = new KeyboardPopupWindow(context);

            keyboardPop.getContentView().setListener(new KeyboardPopLayout.OnKeyboardChangeListener() {
                // Records whether a show was delivered, so a hide with no earlier show is dropped
                // and listeners get a hide only after a show.
                private boolean keyboardShown;

                @Override
                public void onKeyboardChanged(boolean keyboardShown, int keyboardHeight) {
                    if (keyboardShown) {
                        this.keyboardShown = true;
                        for (int i = 0; i < listeners.size(); i++) {
                            BaseActivity.KeyboardListener thisListener = listeners.get(i);
                            thisListener.onKeyboardShow(keyboardHeight);
                        }

                    } else {
                        if (!this.keyboardShown) {
                            return;
                        }
                        this.keyboardShown = false;
                        for (int i = 0; i < listeners.size(); i++) {
                            BaseActivity.KeyboardListener thisListener = listeners.get(i);
                            thisListener.onKeyboardHide();
                        }

                    }
                }
            });
            // Showing is deferred by 200 ms and skipped if dismiss cleared the popup in the
            // meantime.
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (keyboardPop != null) {
                        keyboardPop.showAtBottom(inputView);
                    }
                }
            }, 200);
        }
    }
}
