/*
 * Lets the user choose who may send them private messages: everyone, followed users only, or users
 * limited by an actor level and a rich level. On creation the views are bound and a config request
 * is submitted. Its callback stores values in AppSettings, and then applySettings reads
 * AppSettings back into the fields and replays a click on the matching option row. onClick is the
 * single place that updates the check marks, the level row and the tip for a choice, and the level
 * popups write their picks into the same fields. On back, those three fields are returned to the
 * caller as result extras.
 */
package com.galmeto.meshow.main.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.poplayout.PopupWindowHelper;
import com.galmeto.meshow.room.sns.httpparser.ReceiveTypeParser;
import com.galmeto.meshow.room.request.ConfigRequest2;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * The fields messageType, limitActorLevel and limitRichLevel hold the current choice, and they are
 * what onBackPressed returns. Every view is bound in initViews, so none may be touched before
 * onCreate has run it.
 */
@NBSInstrumented
public class ImSettingActivity extends BaseActivity  implements View.OnClickListener {

    private TextView titleText;
    private View leftButton;
    private ImageView allChoice;
    private ImageView attentionChoice;
    private ImageView limitChoice;
    private ImageView actorLevelImage;
    private ImageView richLevelImage;
    /**
     * 1 means everyone, 2 followed only and 3 limited by level, as assigned in onClick. It is 0
     * until applySettings or a row click assigns it.
     */
    private int messageType;
    /**
     * Levels picked in the popups. Both start at 0, so the icons first shown in initViews are for
     * level 0 until applySettings or a popup selection replaces them.
     */
    private int limitActorLevel;
    private int limitRichLevel;
    private View levelLayout;
    private View allLayout;
    private View attentionLayout;
    private View limitLayout;
    private View actorLevelLayout;
    private View richLevelLayout;
    private RelativeLayout loadingProgress;
    /**
     * Created near the end of initViews on the root view; showLevelPopup returns early while it is
     * still null.
     */
    private PopupWindowHelper levelPopup;
    /**
     * Built on the first popup and reused for both popup types, since each callback writes only
     * into its own field.
     */
    private LevelSelectPopup.OnLevelSelectListener levelListener;
    private TextView bottomTipText;

    /**
     * A levelType of 1 opens the actor level picker seeded with limitActorLevel, and any other
     * value opens the rich level picker seeded with limitRichLevel. For example, showLevelPopup(2)
     * with limitRichLevel 5 builds a type 2 popup starting at 5.
     */
    private void showLevelPopup(int levelType) {
        if(levelPopup == null) {
            return;
        }
        // Dismiss any popup still open before showing the new content.
        if(levelPopup.isShowing()){
            levelPopup.dismiss();
        }
        if (levelListener == null) {
            levelListener = new LevelSelectPopup.OnLevelSelectListener() {
                @Override
                public void onActorLevelSelected(int level) {
                    // A selection updates the field and its icon at once. Nothing is stored here;
                    // the value only leaves this screen in the result intent on back.
                    limitActorLevel = level;
                    actorLevelImage.setImageResource(ResUtil.getActorLevelNameResId(limitActorLevel));
                }

                @Override
                public void onRichLevelSelected(int level) {
                    limitRichLevel = level;
                    richLevelImage.setImageResource(ResUtil.getVipLevelIconId(limitRichLevel));
                }

                @Override
                public void onClose() {
                    levelPopup.dismiss();
                }
            };
        }
        LevelSelectPopup contentView;
        if (levelType == 1) {
            contentView = new LevelSelectPopup(this, 1, levelListener, limitActorLevel);
        } else {
            contentView = new LevelSelectPopup(this, 2, levelListener, limitRichLevel);
        }
        // The content is set first, then the popup is placed at the bottom of the root view.
        levelPopup.show(contentView);
        levelPopup.showAtGravity(Gravity.BOTTOM);
    }

    /**
     * Runs the config request through TaskDispatcher. The callback fires when the request
     * completes, so the fields stay at their earlier values until then.
     */
    private void loadSettings() {
        ConfigRequest2 configTask = new ConfigRequest2(this, new ResultCallback2<ReceiveTypeParser>() {
            @Override
            public void onResult(ReceiveTypeParser parser) {
                if (parser.getResultCode() == 0) {
                    // A zero from the server is stored as 1; for example, receiveType 0 becomes 1
                    // while 3 stays 3. Nothing is stored unless the result code is 0.
                    AppSettings.getInstance().setPriority(parser.receiveType == 0 ? 1 : parser.receiveType);
                    AppSettings.getInstance().setSpeed(parser.actorLevel == 0 ? 1 : parser.actorLevel);
                    AppSettings.getInstance().setVolume(parser.richLevel == 0 ? 1 : parser.richLevel);
                }
                // Runs on success and failure alike, so the loading overlay is hidden either way
                // and the fields are refilled from whatever AppSettings holds.
                applySettings();
            }
        });

        TaskDispatcher.getInstance().submit(configTask);
    }

    /**
     * Binds every view and listener, then starts loading. It must run after setContentView because
     * it looks views up by id.
     */
    private void initViews() {
        leftButton = findViewById(R.id.left_bt);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        titleText = (TextView) findViewById(R.id.kk_title_text);
        titleText.setText(R.string.kk_im_setting_title);

        allChoice = (ImageView) findViewById(R.id.all_choice);
        attentionChoice = (ImageView) findViewById(R.id.attention_choice);
        limitChoice = (ImageView) findViewById(R.id.limit_choice);

        allLayout = findViewById(R.id.all_layout);
        attentionLayout = findViewById(R.id.attention_layout);
        limitLayout = findViewById(R.id.limit_layout);

        // The three option rows share this activity's onClick, which applySettings also reaches
        // through performClick.
        allLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        limitLayout.setOnClickListener(this);

        levelLayout = findViewById(R.id.level_layout);
        actorLevelImage = (ImageView) findViewById(R.id.actor_level_img);
        richLevelImage = (ImageView) findViewById(R.id.rich_level_img);
        actorLevelLayout = findViewById(R.id.actor_level_layout);
        richLevelLayout = findViewById(R.id.rich_level_layout);

        actorLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLevelPopup(1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        richLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLevelPopup(2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        actorLevelImage.setImageResource(ResUtil.getActorLevelNameResId(limitActorLevel));
        richLevelImage.setImageResource(ResUtil.getVipLevelIconId(limitRichLevel));

        levelPopup = new PopupWindowHelper(findViewById(R.id.im_setting_root));

        loadingProgress = (RelativeLayout) findViewById(R.id.loading_progress);
        // The overlay stays up until applySettings hides it from the request callback.
        loadingProgress.setVisibility(View.VISIBLE);

        bottomTipText = (TextView)findViewById(R.id.kk_im_setting_bottom_tip);


        // Called last so that every view the callback touches is already bound.
        loadSettings();
    }

    /**
     * Hides the overlay, copies the stored choice and both levels into the fields, and redraws
     * both level icons.
     */
    private void applySettings() {
        loadingProgress.setVisibility(View.GONE);

        messageType = AppSettings.getInstance().getMessageType();
        limitActorLevel = AppSettings.getInstance().getLimitActorLevel();
        limitRichLevel = AppSettings.getInstance().getLimitRichLevel();

        actorLevelImage.setImageResource(ResUtil.getActorLevelNameResId(limitActorLevel));
        richLevelImage.setImageResource(ResUtil.getVipLevelIconId(limitRichLevel));

        // 1 = everyone, 2 = followed only, 3 = limited by level
        switch (messageType) {
            // Replaying the row click reuses onClick to set the check marks, the level row and the
            // tip. A value outside 1 to 3 leaves the views as they are, while messageType keeps
            // that value.
            case 1:
                allLayout.performClick();
                break;
            case 2:
                attentionLayout.performClick();
                break;
            case 3:
                limitLayout.performClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with the current choice and both levels, even when nothing
        // changed, before handing on to the default back handling.
        Intent intent = new Intent();
        intent.putExtra("im_setting_type", messageType);
        intent.putExtra("im_setting_limit_actor_level", limitActorLevel);
        intent.putExtra("im_setting_limit_rich_level", limitRichLevel);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each branch shows exactly one check mark, and only the limit option reveals the level
        // row and the bottom tip. Clicks from any other view only pass through the instrumentation
        // calls.
        int clickId = v.getId();
        if (clickId == R.id.all_layout) {
            levelLayout.setVisibility(View.GONE);
            allChoice.setVisibility(View.VISIBLE);
            attentionChoice.setVisibility(View.GONE);
            limitChoice.setVisibility(View.GONE);
            messageType = 1;
            bottomTipText.setVisibility(View.GONE);
        } else if (clickId == R.id.attention_layout) {
            levelLayout.setVisibility(View.GONE);
            allChoice.setVisibility(View.GONE);
            attentionChoice.setVisibility(View.VISIBLE);
            limitChoice.setVisibility(View.GONE);
            messageType = 2;
            bottomTipText.setVisibility(View.GONE);
        } else if (clickId == R.id.limit_layout) {
            levelLayout.setVisibility(View.VISIBLE);
            allChoice.setVisibility(View.GONE);
            attentionChoice.setVisibility(View.GONE);
            limitChoice.setVisibility(View.VISIBLE);
            messageType = 3;
            bottomTipText.setVisibility(View.VISIBLE);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // Tracing starts before super.onCreate. The layout is set before initViews, which needs
        // the views to exist.
        NBSTraceEngine.startTracing(ImSettingActivity.class.getName());
        super.onCreate(arg0);
        setContentView(R.layout.kk_im_setting);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This and the remaining overrides only wrap the superclass call with the monitoring agent's
     * hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation
                .onKeyDownAction(keyCode, ImSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ImSettingActivity.class
                .getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ImSettingActivity.class
                .getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(
                ImSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop to the agent's state monitor, then lets the superclass stop the activity.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(
                ImSettingActivity.class.getName());
        super.onStop();
    }
}
