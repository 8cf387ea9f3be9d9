/*
 * Host activity that exists only to show a news detail dialog. onCreate reads a serialized
 * UserNews from the intent under key_usernews, builds a DynamicDetailDialog with from-page id 600,
 * shows it, and finishes the activity when the dialog reports dismissal. If the intent carries no
 * UserNews, no dialog is shown and nothing here finishes the activity. The other overrides only
 * wrap the lifecycle calls with tracing hooks.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.struct.UserNews;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 空白页，展示动态详情弹窗，弹窗关闭时结束
 */
@NBSInstrumented
public class DynamicBlankActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end,
        // so the two calls must stay around the whole body.
        NBSTraceEngine.startTracing(DynamicBlankActivity.class.getName());
        super.onCreate(savedInstanceState);
        if (null != getIntent()) {
            UserNews usernews = (UserNews) getIntent().getSerializableExtra("key_usernews");
            if (null != usernews) {
                DynamicDetailDialog dialog = new DynamicDetailDialog(this);
                // Finishing on dismiss ties this activity's lifetime to the dialog; without it the
                // empty screen would remain after the dialog closes.
                dialog.setDismissCallback(new DynamicDetailDialog.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                dialog.setFromPageId("600");
                dialog.setupWithNews(usernews);
                dialog.show();

            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DynamicBlankActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DynamicBlankActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DynamicBlankActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DynamicBlankActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DynamicBlankActivity.class.getName());
        super.onStop();
    }
}
