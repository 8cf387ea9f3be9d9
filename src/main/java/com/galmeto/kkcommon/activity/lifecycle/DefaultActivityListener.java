/*
 * Default handling of one activity's lifecycle. On create it registers the activity with the
 * application and applies the status-bar settings the activity exposes through StatusBarConfig; on
 * destroy it unregisters the activity. Page statistics depend on the static pageId, which all
 * instances share. onResume reports event 99 for it, onBackPressed reports 98 or 97 depending on
 * backPressedFlag, and onPause resets it to null. As a result, only a pageId set after the most
 * recent pause gets reported.
 */
package com.galmeto.kkcommon.activity.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.ActivityListener;
import com.galmeto.kkcommon.activity.StatusBarConfig;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.statusbar.StatusBarColorUtils;
import com.galmeto.kkcommon.util.statusbar.StatusBarHelper;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.noober.background.BackgroundLibrary;

import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultActivityListener implements ActivityListener {
    private KkProgressDialog loadingDialog = null;
    // 判断是否由返回键关闭当前页面
    public AtomicBoolean backPressedFlag = new AtomicBoolean(false);

    /**
     * 设置上一级页面在back键关闭当前页面前上报的页面id, 只有前一个页面id != null时, 系统才会响应back键的关闭逻辑
     */
    public static String pageId;
    /**
     * Set once in the constructor; every callback acts on this activity.
     */
    protected Activity activity;

    public DefaultActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration is skipped when the application instance is absent.
        if (KKCommonApplication.getInstance() != null) {
            KKCommonApplication.getInstance().addActivity(activity);
        }
        try {
            // The cast throws ClassCastException when the activity does not implement
            // StatusBarConfig. That exception is caught and printed, so onCreate still goes on to
            // BackgroundLibrary.inject.
            applyStatusBarColor(((StatusBarConfig) activity).getStatusBarColor());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        BackgroundLibrary.inject(activity);
    }

    /**
     * 在重写onBackPressed方法时, 应该调用该方法
     */
    public void reportPageEvent() {
        // 最上层的页面关闭时, 由系统处理
        if (pageId == null) {
            return;
        }
        // 点击统计
        if (backPressedFlag.compareAndSet(true, false)) {
            // compareAndSet reads and clears the flag in one step, so a true flag produces one 98
            // report. The next call reports 97 unless the flag has been set to true again.
            StatisticsReporter.insertNormalPage(activity, pageId, "98");
        } else { // 系统销毁
            StatisticsReporter.insertNormalPage(activity, pageId, "97");
        }
    }

    /**
     * 在重写onBackPressed方法时, 应该调用该方法
     */
    @Override
    public void onBackPressed() {
        reportPageEvent();
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // The activity is already destroyed here (Glide refuses it); Glide stops and clears its
        // requests with the activity's own lifecycle.
        KKCommonApplication.getInstance().removeActivity(activity);
    }

    /**
     * 在onpause的时候清理统计页面
     */
    @Override
    public void onPause() {
        // Clearing this shared static affects every instance: after any activity pauses, no
        // instance reports until pageId is set again.
        pageId = null;

    }

    @Override
    public void onResume() {
        // A null pageId means nothing is reported on resume.
        if (pageId != null) {
            StatisticsReporter.insertNormalPage(activity, pageId, "99");
        }

    }

    /**
     * Below API 21 nothing is changed. A color of 0 clears the status bar color and any other
     * value sets it; then isLightMode chooses between setLightStatusBar and isStatusBarDark. The
     * cast to StatusBarConfig needs the activity to implement it, and onCreate's catch covers the
     * case where it does not.
     */
    private void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (color == 0) {
            StatusBarColorUtils.clearStatusBarColor(activity);
        } else {
            StatusBarColorUtils.setStatusBarColor(activity, color);
        }
        if (((StatusBarConfig) activity).isLightMode()) {
            StatusBarHelper.setLightStatusBar(activity);
        } else {
            StatusBarHelper.isStatusBarDark(activity);
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
