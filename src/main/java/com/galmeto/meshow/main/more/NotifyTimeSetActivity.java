/*
 * Lets the user switch a notification time window on or off and pick its start and end times,
 * saving each change through AppSettings. initViews reads the saved enabled flag and hands it to
 * applyNotifyState. applyNotifyState fades the time layout in or out, syncs the switch, and
 * reloads the four saved hour and minute fields into the two labels. The switch listener and the
 * two picker listeners update those fields and then call saveTimeSettings, which writes all five
 * values at once and reports a statistics pair chosen by the flag. The lifecycle and key overrides
 * wrap the superclass calls with NBS instrumentation calls.
 */
package com.galmeto.meshow.main.more;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
/**
 * 通知时间设置页面
 * */
public class NotifyTimeSetActivity extends BaseActivity {

    /**
     * Mirrors the switch state; it gates both picker clicks and picks which statistics events
     * saveTimeSettings reports.
     */
    private boolean notifyEnabled;
    /**
     * Start and end of the window as 24-hour fields; applyNotifyState overwrites them from
     * AppSettings on every call, and the picker listeners overwrite them on each confirm.
     */
    private int startHour;
    private int startMinute;
    private View timeSettingLayout;
    private int endHour;
    private int endMinute;
    /**
     * Stays false until the first disable through applyNotifyState, so only that first close hides
     * the layout at once before the fade.
     */
    private boolean layoutHidden;
    private SwitchCompat notifySwitch;
    private TextView startText;
    private TextView endText;

    // 开始时间设置
    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Fields are set before saving because saveTimeSettings reads the fields, not these
            // arguments. The statistics value uses the raw ints, so picking 9:05 reports "9:5".
            startHour = hourOfDay;
            startMinute = minute;
            startText.setText(AppUtils.formatTimeNumber(startHour) + ":" +AppUtils.formatTimeNumber(startMinute));
            saveTimeSettings();
            StatisticsReporter.reportEventWithValue("145", "14504", true, hourOfDay + ":" + minute);
        }
    };
    // 结束时间设置
    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Same flow as the start listener; the fields must be updated before saveTimeSettings
            // reads them.
            endHour = hourOfDay;
            endMinute = minute;
            endText.setText( AppUtils.formatTimeNumber( endHour) + ":" + AppUtils.formatTimeNumber( endMinute));
            saveTimeSettings();
            StatisticsReporter.reportEventWithValue("145", "14505", false, hourOfDay + ":" + minute);
        }
    };

    private void initViews() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_setting_notify_time_set);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag on callback is set before onBackPressed runs, so back handling already
                // sees it as true; finish follows in case that call does not close the page.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Mark that the back button was pressed
                ((DefaultActivityListener) callback).backPressedFlag.set(true);
                onBackPressed();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // INVISIBLE rather than GONE, so the hidden right button still keeps its space in the
        // title bar.
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        // Must be read before the applyNotifyState call at the end of this method, which uses it.
        notifyEnabled = AppSettings.getInstance().isNotifyTimeEnabled();
        timeSettingLayout = findViewById(R.id.newslater_timeseeting_layout);
        notifySwitch = (SwitchCompat) findViewById(R.id.notify_choice);
        startText = (TextView) findViewById(R.id.start_text);
        endText = (TextView) findViewById(R.id.end_text);
        // Order matters: applyNotifyState reloads the stored times into the fields first, so the
        // save that follows writes the new flag together with those stored times.
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyNotifyState(isChecked);
                notifyEnabled = isChecked;
                saveTimeSettings();
            }
        });
        // The listener is already attached, so if the switch's current state differs from the
        // saved flag, the setChecked inside this call fires it, which saves settings and reports
        // events.
        applyNotifyState(notifyEnabled);
    }

    /**
     * Argument order is enabled, end hour, end minute, start hour, start minute; swapping pairs
     * would store the start time as the end.
     */
    private void saveTimeSettings() {
        AppSettings.getInstance().saveNotifyTimeSettings(
                notifyEnabled, endHour, endMinute,
                startHour, startMinute);
        if(notifyEnabled) {
            StatisticsReporter.reportEvent(NotifyTimeSetActivity.this, "144", "14408");
            StatisticsReporter.reportEvent(NotifyTimeSetActivity.this, "145", "14502");
        }else{
            StatisticsReporter.reportEvent(NotifyTimeSetActivity.this, "144", "14409");
            StatisticsReporter.reportEvent(NotifyTimeSetActivity.this, "145", "14503");
        }
    }

    public void endTimeClick(View v) {
        // Picker taps are ignored while disabled, even during the 500 ms fade-out when the layout
        // can still be seen.
        if (!notifyEnabled)  // Cannot be operated when closed
            return;
        // Skips showing a dialog on an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        // The last argument true opens a 24-hour picker, starting at the current end values.
        new TimePickerDialog(this, endTimeListener, endHour, endMinute, true).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NotifyTimeSetActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_notify_time_set);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NotifyTimeSetActivity.class.getName());
        // Sets the shared static page id before super.onResume runs.
        DefaultActivityListener.pageId = "145";
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void startTimeClick(View v) {
        if (!notifyEnabled)  // Cannot be operated when closed
            return;
        if (isFinishing()) {
            return;
        }
        new TimePickerDialog(this, startTimeListener, startHour, startMinute, true).show();
    }

    /**
     * Enabling fades from 0.1 to 1.0 alpha over 500 ms and marks the layout VISIBLE only when the
     * fade ends. Disabling fades from 1.0 to 0.1 and marks it INVISIBLE at the end.
     */
    private void applyNotifyState(boolean enabled) {
        if (enabled) {
            AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
            aa.setDuration(500);
            aa.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    timeSettingLayout.setVisibility(View.VISIBLE);
                }
            });
            notifySwitch.setChecked(true);
            timeSettingLayout.startAnimation(aa);
        } else {
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.1f);
            aa.setDuration(500);
            aa.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    timeSettingLayout.setVisibility(View.INVISIBLE);
                }
            });
            // After the first close, the layout is faded without the immediate hide; the first
            // close also sets it INVISIBLE at once and records that in layoutHidden.
            if (layoutHidden) {
                notifySwitch.setChecked(false);
                timeSettingLayout.startAnimation(aa);
            } else { // First close
                timeSettingLayout.setVisibility(View.INVISIBLE);
                notifySwitch.setChecked(false);
                timeSettingLayout.startAnimation(aa);
                layoutHidden = true;
            }
        }
        // Reload the saved start and end times
        startHour = AppSettings.getInstance().getNotifyStartHour();
        startMinute = AppSettings.getInstance().getNotifyStartMinute();
        endHour = AppSettings.getInstance().getNotifyEndHour();
        endMinute = AppSettings.getInstance().getNotifyEndMinute();
        // The labels are rebuilt from the stored values each time, so they show what was saved
        // rather than the last picker selection.
        startText.setText( AppUtils.formatTimeNumber(startHour) + ":" + AppUtils.formatTimeNumber(startMinute));
        endText.setText(AppUtils.formatTimeNumber(endHour) + ":" +AppUtils.formatTimeNumber(endMinute));
    }

    //start：for NBSTraceUnit implementation
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code before default handling, and passes through the superclass's return
        // value.
        NBSActionInstrumentation.onKeyDownAction(keyCode, NotifyTimeSetActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    //end：for NBSTraceUnit implementation

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NotifyTimeSetActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // NBS is told the activity started before super.onStart, and the start-end mark is
        // recorded after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(NotifyTimeSetActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // NBS is told the activity stopped before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(NotifyTimeSetActivity.class.getName());
        super.onStop();
    }

}
