/*
 * Base AppCompatActivity that forwards each lifecycle event to an ActivityListener, notifying the
 * listener before the framework method runs. It wraps the base context with the locale wrapper and
 * then AppServiceContextWrapper. It dispatches keyboard show and hide events from a single shared
 * popup to the registered listeners. It also offers chainable title-bar helpers that bind to fixed
 * view ids in the layout. In debug mode, every resume sends the user to the main activity.
 */
package com.galmeto.kkcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.KeyboardPopupWindow;
import com.galmeto.kkcommon.util.LocaleUtils;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements StatusBarConfig {

    public static final String TAG_TARGET = "target";
    public static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * This runs in a field initializer, before the constructor body and before any subclass fields
     * are set, so an overriding initCallback must not read subclass fields.
     */
    protected ActivityListener callback = initCallback();


    /**
     * Created lazily on the first addKeyboardListener call and dismissed in onDestroy.
     */
    private KeyboardPopupWindow mkeyboardPop;

    /**
     * Adding the same listener twice is ignored, so each listener receives each event once.
     */
    List<KeyboardListener> mKeyboardListeners = new ArrayList<>();
    public interface KeyboardListener {
        void onKeyboardShow(int height);

        void onKeyboardHide();
    }

    /**
     * Only the first call creates the popup and attaches it to its parent; on later calls the
     * parent is ignored and only the listener is registered.
     */
    public void addKeyboardListener(View parent, KeyboardListener listener) {
        if (!mKeyboardListeners.contains(listener)) {
            mKeyboardListeners.add(listener);
        }
        if (mkeyboardPop == null) {
            mkeyboardPop = new KeyboardPopupWindow(this);
            mkeyboardPop.getContentView().setListener(new KeyboardPopLayout.OnKeyboardChangeListener() {
                // Hide events are forwarded only after a show, so a hide reported before any show,
                // or a repeated hide, never reaches the listeners.
                private boolean keyboardShown;
                @Override
                public void onKeyboardChanged(boolean isShow, int height) {
                    if (isShow) {
                        keyboardShown = true;
                        for (int i = 0; i < mKeyboardListeners.size(); i++) {
                            mKeyboardListeners.get(i).onKeyboardShow(height);
                        }
                    } else {
                        if (!keyboardShown) return;
                        keyboardShown = false;
                        for (int i = 0; i < mKeyboardListeners.size(); i++) {
                            mKeyboardListeners.get(i).onKeyboardHide();
                        }
                    }
                }
            });

            // The popup is shown 200 ms later through the parent's message queue, not during this
            // call.
            parent.postDelayed(()->mkeyboardPop.showAtBottom(parent), 200);


        }

    }

    public void removeKeyboardListener(KeyboardListener listener) {
        mKeyboardListeners.remove(listener);
    }

    @Override
    public void startActivity(Intent intent) {
        // The target class name is stored under TAG_TARGET. An intent with no explicit component
        // makes getComponent() return null, and the resulting exception is caught, so the extra is
        // skipped but the activity is still started.
        try {
            String targetName = intent.getComponent().getClassName();
            intent.putExtra(TAG_TARGET, targetName);
            final Bundle bundle = intent.getExtras();
            if(bundle != null) {
                DebugLog.verbose(TAG, bundle.toString() + " startActivity ==> " + targetName);
            }else{
                DebugLog.verbose(TAG, "bundle == null");
            }
        } catch (Exception m) {
            m.printStackTrace();
        }
        super.startActivity(intent);
    }


    /**
     * The return type is DefaultActivityListener because the title-bar back handlers cast callback
     * to that type; an override must return that type or a subclass of it.
     */
    protected DefaultActivityListener initCallback() {
        return new DefaultActivityListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is innermost, so AppServiceContextWrapper wraps an already localized
        // context.
        super.attachBaseContext(new AppServiceContextWrapper(LocaleUtils.wrapContext(newBase)));
    }

    @Override
    public void finish() {
        callback.onFinish();
        super.finish();
    }

    /**
     * The default back handler sets backPressedFlag before onBackPressed, so the flag is already
     * true when callback.onBackPressed runs.
     */
    public void initTitleBar(CharSequence text) {
        initTitleBar(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NBS instrumentation brackets the click: enter before the handler runs, exit
                // after it.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((DefaultActivityListener) callback).backPressedFlag.set(true);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callback.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment also gets the result directly, whatever the request code.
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
        // The callback runs before super.onCreate, and the locale is applied after it, so at that
        // point the listener sees the activity before any framework setup.
        callback.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        LocaleUtils.applyLocale(this);
    }

    @Override
    protected void onDestroy() {
        callback.onDestroy();
        // The popup is dismissed and the listeners cleared before super.onDestroy, so no keyboard
        // event reaches a destroyed activity.
        if (mkeyboardPop != null) {
            mkeyboardPop.dismiss();
        }
        mKeyboardListeners.clear();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        callback.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        callback.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        callback.onResume();
        super.onResume();
        DebugLog.verbose("hsw", "recycleBySystem onResume " + getClass().getSimpleName() + " " + KKCommonApplication.sDebugMode);
        // In debug mode every resume redirects to the main activity and finishes this one.
        if (KKCommonApplication.sDebugMode) {
            protectApp();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The main activity is looked up by class name. If the class is missing, only the stack trace
     * is printed, but finish() still runs, so this activity closes either way.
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

    public BaseActivity title(String text) {
        initTitleBar(text);
        return this;
    }

    public BaseActivity title(int resId) {
        initTitleBar(resId);
        return this;
    }

    /**
     * On each call the resources' configuration is replaced with Configuration defaults (font
     * scale 1), so the system font size setting does not change text measured through these
     * resources.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Same as the CharSequence version but without click instrumentation.
     */
    public void initTitleBar(int resId) {
        initTitleBar(getString(resId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DefaultActivityListener) callback).backPressedFlag.set(true);
                onBackPressed();
            }
        }, null);
    }

    /**
     * Returns silently when the layout has no kk_title_text. A null listener leaves the existing
     * click handler on that button unchanged.
     */
    public void initTitleBar(CharSequence text,
                             View.OnClickListener onBackListener,
                             View.OnClickListener onRightListener) {
        TextView titleText = findViewById(R.id.kk_title_text);
        if (titleText == null)
            return;
        titleText.setText(text);
        if (onBackListener != null)
            findViewById(R.id.left_bt).setOnClickListener(onBackListener);
        if (onRightListener != null)
            findViewById(R.id.right_bt).setOnClickListener(onRightListener);
    }

    /**
     * Empty or null text leaves the current label. Non-empty text assumes right_bt_text exists in
     * the layout.
     */
    public BaseActivity right(String text) {
        if(!TextUtils.isEmpty(text)) {
            TextView tvRightBtn = findViewById(R.id.right_bt_text);
            tvRightBtn.setText(text);
        }
        return this;
    }

    public BaseActivity right(int resId) {
        // Ids of 0 or below are skipped, so right(0) keeps the current label.
        if(resId > 0) {
            TextView tvRightBtn = findViewById(R.id.right_bt_text);
            tvRightBtn.setText(resId);
        }
        return this;
    }

    /**
     * The same listener goes on both the button and its text view, so a tap on either one triggers
     * it.
     */
    public BaseActivity rightListener(View.OnClickListener listener) {
        if (listener != null) {
            View view = findViewById(R.id.right_bt);
            View viewText = findViewById(R.id.right_bt_text);
            view.setOnClickListener(listener);
            viewText.setOnClickListener(listener);
        }

        return this;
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
