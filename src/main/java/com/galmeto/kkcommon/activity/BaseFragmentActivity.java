/*
 * FragmentActivity counterpart of BaseActivity: lifecycle events go to an ActivityListener before
 * the framework, the context is wrapped with the locale and AppServiceContextWrapper, and keyboard
 * events from a single popup are dispatched to the registered listeners. It differs in that the
 * popup is shown on the next message-loop pass with errors swallowed, and teardown clears the
 * keyboard state before notifying the callback. It has no title-bar helpers, and its callback may
 * be any ActivityListener.
 */
package com.galmeto.kkcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.KeyboardPopupWindow;
import com.galmeto.kkcommon.util.LocaleUtils;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity implements StatusBarConfig {

    /**
     * Set in a field initializer, so an overriding initCallback runs before subclass fields are
     * assigned.
     */
    ActivityListener callback = initCallback();


    /**
     * Reuses the listener interface from BaseActivity, so the same listener can register with
     * either base class.
     */
    List<BaseActivity.KeyboardListener> keyboardListeners = new ArrayList<>();

    private KeyboardPopupWindow keyboardPop;

    /**
     * Only the first call creates and attaches the popup; later calls only register the listener,
     * and duplicates are ignored.
     */
    public void addKeyboardListener(View parent, BaseActivity.KeyboardListener listener) {
        if (!keyboardListeners.contains(listener)) {
            keyboardListeners.add(listener);
        }
        if (keyboardPop == null) {
            keyboardPop = new KeyboardPopupWindow(this);
            keyboardPop.getContentView().setListener(new KeyboardPopLayout.OnKeyboardChangeListener() {
                // Hide events are forwarded only after a show, which filters out hide reports that
                // come before any show.
                private boolean keyboardShown;

                @Override
                public void onKeyboardChanged(boolean isShow, int height) {
                    if (isShow) {
                        keyboardShown = true;
                        for (int i = 0; i < keyboardListeners.size(); i++) {
                            keyboardListeners.get(i).onKeyboardShow(height);
                        }
                    } else {
                        if (!keyboardShown) return;
                        keyboardShown = false;
                        for (int i = 0; i < keyboardListeners.size(); i++) {
                            keyboardListeners.get(i).onKeyboardHide();
                        }
                    }
                }
            });
            // If showAtBottom throws, the exception is discarded and keyboardPop stays set, so
            // later calls neither attach nor retry and no keyboard events arrive.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        keyboardPop.showAtBottom(parent);
                    } catch (Exception e) {
                    }
                }
            });
        }

    }


    public void removeKeyboardListener(BaseActivity.KeyboardListener listener) {
        keyboardListeners.remove(listener);
    }


    /**
     * Unlike BaseActivity, this may return any ActivityListener, because this class never casts
     * callback.
     */
    protected ActivityListener initCallback() {
        return new DefaultActivityListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new AppServiceContextWrapper(LocaleUtils.wrapContext(newBase)));
    }

    @Override
    public void finish() {
        callback.onFinish();
        super.finish();
    }

    /**
     * The result goes to the callback, then the framework, then every attached fragment directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callback.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!fragmentList.isEmpty()) {
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        callback.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The callback runs before super.onCreate, and the locale is applied afterward.
        callback.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        LocaleUtils.applyLocale(this);

    }

    @Override
    protected void onDestroy() {
        // Keyboard listeners and the popup are torn down first, then the callback is told, then
        // the framework.
        keyboardListeners.clear();
        if (keyboardPop != null) {
            keyboardPop.dismiss();
        }
        callback.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The callback is told about pause before the framework.
        callback.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The callback runs before super.onResume. In debug mode every resume ends in protectApp.
        callback.onResume();
        super.onResume();
        DebugLog.verbose("hsw", "recycleBySystem onResume " + getClass().getSimpleName() + " " + KKCommonApplication.sDebugMode);
        if (KKCommonApplication.sDebugMode) {
            protectApp();
        }
    }


    /**
     * If the main activity class cannot be loaded, only the stack trace is printed, and this
     * activity still finishes.
     */
    protected void protectApp() {
        try {
            Intent i = new Intent(this, Class.forName("com.galmeto.meshow.main.MainActivity"));
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        finish();
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public boolean isLightMode() {
        return true;
    }
}
