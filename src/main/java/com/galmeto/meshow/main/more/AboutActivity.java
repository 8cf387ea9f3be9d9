/*
 * Shows an About screen with the app version and a channel-id line, and makes the channel line
 * visible once the version text is tapped five times within one second. initViews, called from
 * onCreate after the layout is set, picks the version string by city id, builds the channel text,
 * and installs the tap counter. The lifecycle overrides wrap the superclass calls in NBS
 * instrumentation calls and report page events when the screen is built and on back.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class AboutActivity extends BaseActivity {
    // 1秒内连续点击版本号5次显示渠道号
    private long[] clickTimes = null;
    private TextView versionText;
    private TextView channelText;

    // 初始化View
    private void initViews() {
        StatisticsReporter.reportPageEvent("165", "99");

        findViewById(R.id.kk_about_back).setOnClickListener(view -> onBackPressed());

        versionText = findViewById(R.id.kk_about_v_text);
        channelText = findViewById(R.id.kk_about_c_text);

        // Both strings are formatted with the same version name, and only one is used.
        String global_str = getString(R.string.kk_about_global, UpdateManager.getVersionName(this));
        String india_str = getString(R.string.kk_about_india, UpdateManager.getVersionName(this));

        // The absolute value is compared, so a city id of -1096 also selects the kk_about_india
        // text.
        if (Math.abs(CommonSetting.getInstance().getCityId()) == 1096)
            versionText.setText(india_str);
        else
            versionText.setText(global_str);

        //渠道号
        SpanUtils utils = SpanUtils.with(channelText);
        utils.append(getResources().getString(R.string.more_setting_channel_id));
        utils.append(": ");
        utils.append(AppSettings.getInstance().getChannelId());
        utils.create();

        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickTimes == null) {
                    clickTimes = new long[5];
                }
                // Shifts every entry left by one, dropping the oldest, so the newest time always
                // goes in the last slot. Example: taps at 100, 300, 500, 700 and 900 ms leave
                // clickTimes[0] at 100, and 900 - 100 = 800 passes the check below.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // Unfilled slots stay 0, so fewer than five taps fail this test as long as system
                // uptime exceeds one second.
                if (SystemClock.uptimeMillis() - clickTimes[0] <= 1000) {
                    // Starting over means another reveal needs five fresh taps.
                    clickTimes = null;
                    channelText.setVisibility(View.VISIBLE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit event is reported after the superclass handles back.
        StatisticsReporter.reportPageEvent("165", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation is covered.
        NBSTraceEngine.startTracing(AboutActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_activity_about);

        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AboutActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AboutActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AboutActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AboutActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AboutActivity.class.getName());
        super.onStop();
    }

}
