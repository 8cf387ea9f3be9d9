/*
 * Lets the user switch four room effect preferences on or off: gift effects, gift sounds, entrance
 * effects and entrance sounds, each stored as a flag in the AppSettings singleton. onCreate reads
 * the four flags and checks the switches to match them. Only after that does it attach listeners,
 * so each later toggle writes its new value back to AppSettings and reports it under the
 * "roomEffects" key. Page statistics are sent on resume, on back press and from the title-bar back
 * button, each with its own code. The other lifecycle overrides only wrap the superclass calls
 * with NBS tracing hooks.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class RoomAnimationSet extends BaseActivity {
    /**
     * One switch per stored preference; each is assigned once in onCreate and keeps the same view
     * for the life of the activity.
     */
    private SwitchCompat giftEffectsSwitch;
    private SwitchCompat giftSoundEffectsSwitch;
    private SwitchCompat entranceEffectsSwitch;
    private SwitchCompat entranceSoundEffectsSwitch;

    /**
     * The page code is reported after the superclass has handled back, which for an activity
     * normally finishes it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsReporter.insertNormalPage(this ,"roomEffects" ,"97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the measured span covers layout inflation and
        // listener setup up to activityCreateEndIns.
        NBSTraceEngine.startTracing(RoomAnimationSet.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_setting_room_anim);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_room_anim);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // finish only schedules teardown, so the statistics call that follows still runs
                // in this click.
                finish();
                StatisticsReporter.insertNormalPage(RoomAnimationSet.this, "roomEffects", "98");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The shared title bar has a right button this screen does not use; INVISIBLE hides it but
        // keeps its space, so the title stays in place.
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        this.giftEffectsSwitch = findViewById(R.id.gift_effects_set);
        this.giftSoundEffectsSwitch = findViewById(R.id.gift_sound_effects_set);
        this.entranceEffectsSwitch = findViewById(R.id.entrance_effects_set);
        this.entranceSoundEffectsSwitch = findViewById(R.id.entrance_sound_effects_set);
        boolean giftEffectsOpen = AppSettings.getInstance().isGiftEffectsOpen();
        boolean giftSoundEffectsOpen = AppSettings.getInstance().isGiftSoundEffectsOpen();
        boolean entranceEffectsOpen = AppSettings.getInstance().isEntranceEffectsOpen();
        boolean entranceSoundEffectsOpen = AppSettings.getInstance().isEntranceSoundEffectsOpen();
        // The checked states are restored before any listener is attached, so loading the stored
        // values writes nothing back and reports nothing.
        this.giftEffectsSwitch.setChecked(giftEffectsOpen);
        this.giftSoundEffectsSwitch.setChecked(giftSoundEffectsOpen);
        this.entranceEffectsSwitch.setChecked(entranceEffectsOpen);
        this.entranceSoundEffectsSwitch.setChecked(entranceSoundEffectsOpen);
        // Each listener saves the new state to AppSettings, then logs it as an "isOpen" remark
        // whose value is "true" or "false". For example, turning gift effects off logs giftEffects
        // with isOpen=false.
        giftEffectsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setGiftEffectsOpen(isChecked);
                StatisticsReporter.insertRemark("roomEffects", "giftEffects", new String[]{"isOpen", String.valueOf(isChecked)});
            }
        });
        giftSoundEffectsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setGiftSoundEffectsOpen(isChecked);
                StatisticsReporter.insertRemark("roomEffects", "giftSoundEffects", new String[]{"isOpen", String.valueOf(isChecked)});
            }
        });
        entranceEffectsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setEntranceEffectsOpen(isChecked);
                StatisticsReporter.insertRemark("roomEffects", "entranceEffects", new String[]{"isOpen", String.valueOf(isChecked)});
            }
        });
        entranceSoundEffectsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setEntranceSoundEffectsOpen(isChecked);
                StatisticsReporter.insertRemark("roomEffects", "entranceSoundEffects", new String[]{"isOpen", String.valueOf(isChecked)});
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RoomAnimationSet.class.getName());
        super.onResume();
        // This runs on every resume, so coming back to this screen from another one counts as a
        // new page view.
        StatisticsReporter.insertNormalPage(this, "roomEffects", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RoomAnimationSet.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RoomAnimationSet.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told about start before super.onStart, and about stop before
        // super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(RoomAnimationSet.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RoomAnimationSet.class.getName());
        super.onStop();
    }
}
