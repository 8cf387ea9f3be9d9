/*
 * ListActivity base that forwards finish, back press and lifecycle events to an ActivityListener
 * before calling the framework. The base context is wrapped with the locale and
 * AppServiceContextWrapper, and the locale is applied again after onCreate. In debug mode every
 * resume redirects to the main activity.
 */
package com.galmeto.kkcommon.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.util.LocaleUtils;

public class BaseListActivity extends ListActivity {

    /**
     * Built in a field initializer through createCallback, so an override runs before subclass
     * fields are assigned.
     */
    protected ActivityListener callback = createCallback();

    protected DefaultActivityListener createCallback() {
        return new DefaultActivityListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new AppServiceContextWrapper(LocaleUtils.wrapContext(newBase)));
    }

    /**
     * The main activity is loaded by name. A missing class only prints a stack trace, and finish()
     * runs in both cases.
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
    public void finish() {
        callback.onFinish();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        callback.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The callback runs before super.onCreate, and the locale is applied after it.
        callback.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        LocaleUtils.applyLocale(this);
    }

    @Override
    protected void onDestroy() {
        callback.onDestroy();
        super.onDestroy();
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
        // In debug mode this activity finishes on every resume.
        if (KKCommonApplication.sDebugMode) {
            protectApp();
        }
    }

}
