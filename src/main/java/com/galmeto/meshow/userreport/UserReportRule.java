/*
 * Displays the report rules screen. It sets the title, hides the right title-bar button, makes the
 * left button close the screen, and renders the text returned by RoomUtils.readRuleText as HTML
 * into one TextView. It is opened from the rule link in UserReportResult. Its remaining lifecycle
 * overrides only wrap the superclass calls with NBS instrumentation.
 */
package com.galmeto.meshow.userreport;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class UserReportRule extends FromWhereActivity {
    private TextView reportRuleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing is started before super.onCreate and ended by activityCreateEndIns as the last
        // step, so it brackets all the creation work.
        NBSTraceEngine.startTracing(UserReportRule.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_report_rule);
        TextView textView = (TextView) this.findViewById(R.id.kk_title_text);
        textView.setText(R.string.kk_user_report_rule_title);
        // INVISIBLE rather than GONE keeps the button's space in the title-bar layout.
        this.findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        ImageView imageView = (ImageView) this.findViewById(R.id.left_bt);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        reportRuleView = (TextView) this.findViewById(R.id.report_rule);
        // Html.fromHtml turns the markup into styled text; if the layout lacks report_rule,
        // findViewById returns null and this line throws a NullPointerException.
        reportRuleView.setText(Html.fromHtml(RoomUtils.readRuleText(this)));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press with NBS instrumentation, then returns the superclass result
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, UserReportRule.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restart, resume and start each wrap the superclass call between a begin and an end
     * instrumentation call.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UserReportRule.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UserReportRule.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UserReportRule.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the NBS state monitor before the superclass call; unlike the other
        // hooks, it has no matching end call.
        NBSApplicationStateMonitor.getInstance().activityStopped(UserReportRule.class.getName());
        super.onStop();
    }
}
