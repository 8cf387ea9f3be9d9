/*
 * Shows a static top-up instructions screen: onCreate loads the layout, sets the title and makes
 * the left button close the activity. Each lifecycle and input callback wraps its superclass call
 * in NBS instrumentation calls. Begin or report calls come before super and end calls follow it,
 * so each pair's position around super marks what the agent measures.
 */
package com.galmeto.fillmoney;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkfillmoney.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * EasyPaisa充值
 *
 */
@NBSInstrumented
public class EasyPaisaInstructionsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after initViews, so the trace spans layout
        // inflation and view setup.
        NBSTraceEngine.startTracing(EasyPaisaInstructionsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easypaisa_instructions);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.kk_title_text);
        titleText.setText(getResources().getString(R.string.kk_top_up_instructions));
        ImageView leftBt = (ImageView) findViewById(R.id.left_bt);
        leftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is wrapped in enter and exit events around finish.
                NBSActionInstrumentation.onClickEventEnter(v,this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported with this class name, then handled normally by the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, EasyPaisaInstructionsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        // Restart and resume are each bracketed by begin and end calls around the superclass
        // method.
        NBSAppInstrumentation.activityRestartBeginIns(EasyPaisaInstructionsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EasyPaisaInstructionsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the application state monitor before the superclass runs;
        // only start also records an end mark afterwards.
        NBSApplicationStateMonitor.getInstance().activityStarted(EasyPaisaInstructionsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EasyPaisaInstructionsActivity.class.getName());
        super.onStop();
    }
}
