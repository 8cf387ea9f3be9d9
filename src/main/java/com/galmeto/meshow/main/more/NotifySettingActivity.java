/*
 * Shows and edits notification preferences: a master switch, sound, vibration, the notification
 * time label, news alerts for actors and for all, follow alerts, and dynamic comment and praise
 * alerts. initViews copies each stored value from AppSettings into a boolean field and pushes it
 * into its Switch. It binds listeners only after that, so the initial setChecked calls run no
 * toggles. Each listener calls a toggle method. The toggle flips the field, re-syncs the switch
 * and saves every setting at once through saveSettings; most toggles also log a statistics event
 * under the current page id. Several toggles act only while the master flag is on, and
 * setNotifyEnabled fades the option block in or out.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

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
public class NotifySettingActivity extends BaseActivity {
    private Switch notifySwitch;
    private Switch voiceSwitch;
    private Switch vibrateSwitch;
    private Switch newsAlertActorSwitch;
    private Switch followActorSwitch;
    private Switch newsAlertAllSwitch;
    private TextView notifyTimeButton;
    private View newsLaterLayout;
    private View newsAlertActorLayout;
    private View followActorLayout;

    /**
     * These mirror the stored values. Each toggle flips one of them, and saveSettings writes all
     * of them back together.
     */
    private boolean notifyEnabled;
    private boolean voiceEnabled;
    private boolean vibrateEnabled;
    private boolean newsAlertActorEnabled;
    private boolean followActorEnabled;
    private boolean newsAlertAllEnabled;
    /**
     * These hold the notification window only after updateNotifyTimeText has read it in its else
     * branch. Otherwise they keep earlier values, 0 at first, and saveSettings writes those.
     */
    private int notifyStartHour;
    private int notifyStartMinute;
    private int notifyEndHour;
    private int notifyEndMinute;

    /**
     * False until the first disable. That first call hides the block at once without the fade, and
     * later disables animate.
     */
    private boolean layoutHiddenOnce;
    private Switch dynamicCommentSwitch;
    private Switch dynamicPraiseSwitch;
    private boolean dynamicPraiseEnabled;
    private boolean dynamicCommentEnabled;

    /**
     * Returns when notifications are off or when the switch already matches the field. For
     * example, setNotifyEnabled(true) re-checks this switch to the stored value and fires this
     * listener, but isChecked equals dynamicCommentEnabled, so nothing is flipped or saved.
     */
    private void toggleDynamicComment() {
        if (!notifyEnabled || dynamicCommentSwitch.isChecked() == dynamicCommentEnabled) {
            return;
        }
        dynamicCommentEnabled = !dynamicCommentEnabled;
        setDynamicCommentChecked(dynamicCommentEnabled);
        saveSettings();

        if(dynamicCommentEnabled) {
            StatisticsReporter.insertNormalPage(this, DefaultActivityListener.pageId,
                    "14414");

        }else{
            StatisticsReporter.insertNormalPage(this, "144",
                    "14415");
        }
    }

    private void toggleDynamicPraise() {
        // Same guard as for comments. When setNotifyEnabled(false) unchecks this switch,
        // notifyEnabled is already false, so the stored praise flag is kept and shown again when
        // notifications come back on.
        if (!notifyEnabled || dynamicPraiseSwitch.isChecked() == dynamicPraiseEnabled) {
            return;
        }
        dynamicPraiseEnabled = !dynamicPraiseEnabled;
        setDynamicPraiseChecked(dynamicPraiseEnabled);
        saveSettings();
        if(dynamicPraiseEnabled) {
            StatisticsReporter.insertNormalPage(this, DefaultActivityListener.pageId,
                    "14416");

        }else{
            StatisticsReporter.insertNormalPage(this, DefaultActivityListener.pageId,
                    "14417");
        }

    }



    /**
     * Reads every stored value first and binds the listeners last. Reversing that order would let
     * the initial setChecked calls run toggles, which would save and log events.
     */
    private void initViews() {

        // title
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_setting_notify);

        // title return button
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((DefaultActivityListener) NotifySettingActivity.this.callback).backPressedFlag.set(true);
                NotifySettingActivity.this.onBackPressed();
                NotifySettingActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // title right content
        ((View) findViewById(R.id.right_bt)).setVisibility(View.INVISIBLE);

        // 开启通知
        notifySwitch = (Switch) findViewById(R.id.notify_choice);

        // 声音
        voiceSwitch = (Switch) findViewById(R.id.voice_choice);

        // 震动
        vibrateSwitch = (Switch) findViewById(R.id.vibrate_choice);

        // 通知时间
        notifyTimeButton = (TextView) findViewById(R.id.notify_time_btn);

        newsLaterLayout = findViewById(R.id.newslater_seeting_layout);

        newsAlertActorSwitch =  (Switch) findViewById(R.id.newsalert_actor);
        newsAlertAllSwitch =  (Switch) findViewById(R.id.newsalert_all);
        followActorSwitch =  (Switch) findViewById(R.id.follow_actor);

        dynamicCommentSwitch = (Switch)findViewById(R.id.dynamic_comment_sb);
        dynamicPraiseSwitch = (Switch)findViewById(R.id.dynamic_praise_sb);

        View newsLayout = findViewById(R.id.newslater_seeting_actor_layout);
        followActorLayout = findViewById(R.id.follow_actor_layout);
        newsAlertActorLayout = findViewById(R.id.newsalert_actor_layout);
        // The actor news section is removed when the stored flag is set, and this screen has no
        // path that shows it again.
        boolean actorLayoutHidden = AppSettings.getInstance().isActorLayoutHidden();
        if (actorLayoutHidden) {
            newsLayout.setVisibility(View.GONE);
        }


        newsAlertActorEnabled = AppSettings.getInstance().isNewsAlertActor();
        newsAlertAllEnabled = AppSettings.getInstance().isNewsAlertAll();
        followActorEnabled =  AppSettings.getInstance().isFollowActor();
        notifyEnabled = AppSettings.getInstance().isNotifyEnabled();
        vibrateEnabled = AppSettings.getInstance().isVibrateEnabled();
        voiceEnabled = AppSettings.getInstance().isVoiceEnabled();
        // The dynamic flags are stored as ints and count as on only when equal to 1.
        dynamicPraiseEnabled = AppSettings.getInstance().getDynamicPraise() == 1;
        dynamicCommentEnabled = AppSettings.getInstance().getDynamicComment() == 1;

        updateNotifyTimeText();

        // With notifications off, setNotifyEnabled(false) itself syncs the other switches to their
        // fields. The else branch only forces the two dynamic switches off.
        setNotifyEnabled(notifyEnabled);
        if (notifyEnabled) {
            setVoiceChecked(voiceEnabled);
            setVibrateChecked(vibrateEnabled);
            setNewsAlertActorChecked(newsAlertActorEnabled);
            setNewsAlertAllChecked(newsAlertAllEnabled);
            setFollowActorChecked(followActorEnabled);
            setDynamicCommentChecked(dynamicCommentEnabled);
            setDynamicPraiseChecked(dynamicPraiseEnabled);
        } else {
            setDynamicCommentChecked(false);
            setDynamicPraiseChecked(false);
        }


        bindListeners();
    }

    /**
     * Writes the whole configuration in one call rather than just the changed field. The end hour
     * and minute are passed before the start hour and minute.
     */
    private void saveSettings() {
        AppSettings.getInstance().saveNotifyConfig(notifyEnabled, vibrateEnabled, voiceEnabled,
                notifyEndHour, notifyEndMinute, notifyStartHour, notifyStartMinute,
                newsAlertActorEnabled,followActorEnabled,newsAlertAllEnabled);

        AppSettings.getInstance().setDynamicNotify(dynamicCommentEnabled, dynamicPraiseEnabled);
    }

    /**
     * When isNotifyAllDay is false, the fixed all-time text is shown and the time fields are left
     * untouched. Otherwise, equal start and end times show the never text. For example, 22:30 to
     * 7:05 passes 22, 30, 7 and 5 through AppUtils.padZeroInt into the format string.
     */
    private void updateNotifyTimeText() {
        if (!AppSettings.getInstance().isNotifyAllDay()) {
            notifyTimeButton.setText(R.string.more_setting_notify_time_all);
        } else {
            notifyStartHour = AppSettings.getInstance().getNotifyStartHour();
            notifyStartMinute = AppSettings.getInstance().getNotifyStartMinute();
            notifyEndHour = AppSettings.getInstance().getNotifyEndHour();
            notifyEndMinute = AppSettings.getInstance().getNotifyEndMinute();

            if(notifyStartHour == notifyEndHour && notifyStartMinute == notifyEndMinute) {
                notifyTimeButton.setText(R.string.more_setting_notify_time_never);
            } else {
                notifyTimeButton.setText(getString(R.string.more_setting_notify_time,
                        AppUtils.padZeroInt(notifyStartHour), AppUtils.padZeroInt(notifyStartMinute),
                        AppUtils.padZeroInt(notifyEndHour), AppUtils.padZeroInt(notifyEndMinute)));
            }
        }
    }

    /**
     * setChecked fires the switch's listener only when the state really changes. The toggle
     * methods rely on this: after they flip a field to match the user's switch, re-setting the
     * switch fires nothing.
     */
    private void setDynamicCommentChecked(boolean ischecked) {
        if (ischecked) {
            dynamicCommentSwitch.setChecked(true);
        } else {
            dynamicCommentSwitch.setChecked(false);
        }
    }

    private void setDynamicPraiseChecked(boolean ischecked) {
        if (ischecked) {
            dynamicPraiseSwitch.setChecked(true);
        } else {
            dynamicPraiseSwitch.setChecked(false);
        }
    }

    /**
     * Enabling fades the option block from 0.1 to full opacity over 500 ms and restores both
     * dynamic switches from their fields. Disabling fades the other way and then leaves the block
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void setNotifyEnabled(boolean enabled) {
        if (enabled) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    newsLaterLayout.setVisibility(View.VISIBLE);
                }
            });
            notifySwitch.setChecked(true);
            newsLaterLayout.startAnimation(alphaAnimation);
            setDynamicCommentChecked(dynamicCommentEnabled);
            setDynamicPraiseChecked(dynamicPraiseEnabled);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    newsLaterLayout.setVisibility(View.INVISIBLE);
                }
            });
            // If notifications start off, the first disable comes from initViews, so the screen
            // opens with the block already hidden and no fade.
            if (layoutHiddenOnce) {
                notifySwitch.setChecked(false);
                newsLaterLayout.startAnimation(alphaAnimation);
            } else {
                newsLaterLayout.setVisibility(View.INVISIBLE);
                notifySwitch.setChecked(false);
                layoutHiddenOnce = true;
            }

            // Re-syncs the switches to their fields, forces the dynamic ones off and refreshes the
            // time label. The dynamic listeners see notifyEnabled as false and leave their fields
            // alone.
            setVoiceChecked(voiceEnabled);
            setVibrateChecked(vibrateEnabled);
            setNewsAlertActorChecked(newsAlertActorEnabled);
            setFollowActorChecked(followActorEnabled);
            setNewsAlertAllChecked(newsAlertAllEnabled);
            setDynamicCommentChecked(false);
            setDynamicPraiseChecked(false);
            updateNotifyTimeText();

        }
    }

    private void setVibrateChecked(boolean ischecked) {
        if (ischecked) {
            vibrateSwitch.setChecked(true);
        } else {
            vibrateSwitch.setChecked(false);
        }
    }

    private void setVoiceChecked(boolean ischecked) {
        if (ischecked) {
            voiceSwitch.setChecked(true);
        } else {
            voiceSwitch.setChecked(false);
        }
    }

    private void setNewsAlertActorChecked(boolean ischecked) {
        if (ischecked) {
            newsAlertActorSwitch.setChecked(true);
        } else {
            newsAlertActorSwitch.setChecked(false);
        }
    }
    /**
     * Turning the all-news alert on hides the actor news and follow rows, and turning it off shows
     * them again.
     */
    private void setNewsAlertAllChecked(boolean ischecked) {
        if (ischecked) {
            newsAlertActorLayout.setVisibility(View.GONE);
            followActorLayout.setVisibility(View.GONE);
            newsAlertAllSwitch.setChecked(true);
        } else {
            newsAlertActorLayout.setVisibility(View.VISIBLE);
            followActorLayout.setVisibility(View.VISIBLE);
            newsAlertAllSwitch.setChecked(false);
        }
    }
    private void setFollowActorChecked(boolean ischecked) {
        if (ischecked) {
            followActorSwitch.setChecked(true);
        } else {
            followActorSwitch.setChecked(false);

        }
    }

    /**
     * Opens the time setting screen only while notifications are on. The View parameter lets it
     * serve as a click handler.
     */
    public void notifyTimeSet(View view) {
        if (notifyEnabled) {
            Intent intent = new Intent(NotifySettingActivity.this, NotifyTimeSetActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NotifySettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_notify_setting);

        initViews();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NotifySettingActivity.class
                .getName());
        // Re-reads the stored times on each resume so the label picks up a change made while this
        // screen was paused. pageId is set before super.onResume, and the statistics calls read it
        // from there.
        updateNotifyTimeText();
        DefaultActivityListener.pageId = "144";
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(
                NotifySettingActivity.class.getName());
        super.onStop();
    }

    /**
     * Called once, at the end of initViews. Every listener ignores isChecked and calls a toggle
     * that flips its own field instead.
     */
    void bindListeners() {
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleNotify();
            }
        });

        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleVoice();
            }
        });

        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleVibrate();
            }
        });

        newsAlertActorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleNewsAlertActor();
            }
        });

        followActorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleFollowActor();
            }
        });

        newsAlertAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleNewsAlertAll();
            }
        });

        dynamicPraiseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleDynamicPraise();
            }
        });

        dynamicCommentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleDynamicComment();
            }
        });
    }

    /**
     * Disabling only happens while the activity is not finishing, and enabling always goes ahead.
     * The field is flipped before setNotifyEnabled so that the dynamic listeners it triggers
     * already see the new state. Each direction logs its own event code.
     */
    public void toggleNotify() {
        if (notifyEnabled) {
            if (!isFinishing()) {
                notifyEnabled = !notifyEnabled;
                setNotifyEnabled(notifyEnabled);
                saveSettings();
                StatisticsReporter.insertNormalPage(
                        this, DefaultActivityListener.pageId,
                        "14403");

            }

        } else {
            notifyEnabled = !notifyEnabled;
            setNotifyEnabled(notifyEnabled);
            saveSettings();
            StatisticsReporter.insertNormalPage(
                    this, DefaultActivityListener.pageId,
                    "14402");
        }
    }

    /**
     * Ignored while notifications are off. Otherwise the field flips to match the user's new
     * switch state, so setVibrateChecked changes nothing and fires no listener.
     */
    public void toggleVibrate() {
        if (!notifyEnabled) {
            return;
        }
        vibrateEnabled = !vibrateEnabled;
        setVibrateChecked(vibrateEnabled);
        saveSettings();
        if(vibrateEnabled) {
            StatisticsReporter.insertNormalPage(
                    this, DefaultActivityListener.pageId,
                    "14406");

        }else{
            StatisticsReporter.insertNormalPage(
                    this, DefaultActivityListener.pageId,
                    "14407");
        }
    }

    /**
     * Same flow as toggleVibrate, with its own pair of event codes.
     */
    public void toggleVoice() {
        if (!notifyEnabled) {
            return;
        }
        voiceEnabled = !voiceEnabled;
        setVoiceChecked(voiceEnabled);
        saveSettings();
        if(voiceEnabled) {
            StatisticsReporter.insertNormalPage(
                    this, DefaultActivityListener.pageId,
                    "14404");
        }else{
            StatisticsReporter.insertNormalPage(
                    this, DefaultActivityListener.pageId,
                    "14405");
        }
    }

    /**
     * Unlike vibrate and voice, this toggle and the next two run even while notifications are off.
     */
    public void toggleNewsAlertActor() {
        newsAlertActorEnabled = !newsAlertActorEnabled;
        setNewsAlertActorChecked(newsAlertActorEnabled);
        saveSettings();
        if(newsAlertActorEnabled) {
            StatisticsReporter.insertNormalPage(
                    this, DefaultActivityListener.pageId,
                    "14410");
        }else{
            StatisticsReporter.insertNormalPage(
                    this, DefaultActivityListener.pageId,
                    "14411");
        }
    }

    /**
     * Saves without logging a statistics event.
     */
    public void toggleFollowActor() {
        followActorEnabled = !followActorEnabled;
        setFollowActorChecked(followActorEnabled);
        saveSettings();
    }

    /**
     * Updates the row visibility first. The event is logged before saveSettings here, the reverse
     * of the other toggles.
     */
    public void toggleNewsAlertAll() {
        newsAlertAllEnabled = !newsAlertAllEnabled;
        setNewsAlertAllChecked(newsAlertAllEnabled);
        if(newsAlertAllEnabled) {
            StatisticsReporter.insertNormalPage(
                    this, DefaultActivityListener.pageId,
                    "14412");

        }else{
            StatisticsReporter.insertNormalPage(
                    this, DefaultActivityListener.pageId,
                    "14413");
        }
        saveSettings();
    }

    /**
     * This and the remaining overrides only add the monitoring agent's hooks around the superclass
     * call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NotifySettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NotifySettingActivity.class
                .getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(
                NotifySettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
