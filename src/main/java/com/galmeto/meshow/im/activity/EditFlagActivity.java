/*
 * Edit variant of the flag screen: it fixes the title to the modify-data string and replaces
 * saving. Saving renders flagView into a bitmap, returns it as PNG-or-similar bytes from
 * BitmapUtil in the "bitmap" result extra, and finishes.
 */
package com.galmeto.meshow.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.BitmapUtil;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 编辑印记界面
 *
 */
@NBSInstrumented
public class EditFlagActivity extends CreateFlagActivity {
    /**
     * Renders a view off-screen at its own content size: it measures unconstrained in both
     * directions, lays the view out at the origin with that size, and draws it onto a new
     * ARGB_8888 bitmap; the view must measure to a non-zero width and height for the bitmap to be
     * created.
     */
    public static Bitmap captureView(View view) {
        if (null == view)
            return null;
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // The same UNSPECIFIED spec is used for width and height so the view sizes itself to its
        // content.
        view.measure(w, w);
        Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Layout is needed so draw uses the measured bounds; it also moves the view's own bounds
        // to the origin.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        return bmp;
    }

    /**
     * The passed id is ignored, so every title request shows the modify-data string.
     */
    @Override
    public void initTitleBar(int id) {
        super.initTitleBar(R.string.kk_Modify_Data);
    }

    /**
     * Whether capture works or not, the screen finishes; on failure no result is set, so the
     * caller gets the default cancelled result.
     */
    @Override
    protected void saveFlagImage(){
        Bitmap bitmap = captureView(flagView);
        if (bitmap != null) {
            Intent intent = new Intent();
            intent.putExtra("bitmap", BitmapUtil.bitmapToBytes(bitmap));
            setResult(RESULT_OK, intent);
            // The bytes are taken before recycle, so releasing the pixels here does not affect the
            // returned data.
            bitmap.recycle();
        } else {
            AppUtils.showShortToastById(R.string.kk_Save_failed);
        }

        finish();
    }
    /**
     * These overrides only add tracing hooks around the inherited lifecycle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EditFlagActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EditFlagActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EditFlagActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EditFlagActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EditFlagActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EditFlagActivity.class.getName());
        super.onStop();
    }
}
