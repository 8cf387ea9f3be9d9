/*
 * Runs the gold task screen from two objects: a panel view built over the layout's body and a
 * presenter that loads data, joined by callbacks in both directions. Reward claims from the panel
 * go to the presenter's claimTask. The presenter's task list, claim and balance results come back
 * to the panel. Both objects receive the pause, resume and destroy events, and balance events
 * arriving from EventBus2 update the panel's gold count. The activity registers on the bus in
 * onCreate and unregisters with the returned token in onDestroy.
 */
package com.galmeto.meshow.goldtask;

import android.os.Bundle;
import android.view.KeyEvent;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.struct.IdGroup;
import com.galmeto.kkcommon.struct.RankedUser;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

@NBSInstrumented
public class GoldTaskActivity extends BaseActivity implements EventBus2.CountryListener {

    /**
     * Loads the task list and balance and processes claims; every result reaches the panel only
     * through the callback set in onCreate.
     */
    private GoldTaskPresenter2 rewardPanel;

    private GoldFlyCenterView panel;
    /**
     * Token returned by EventBus2.register and handed back to unregister in onDestroy; it stays
     * null until onCreate reaches the register call.
     */
    private String listenerToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GoldTaskActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_gold_task_activity);
        initTitleBar(getString(R.string.kk_my_tasks));

        panel = new GoldFlyCenterView(this, findViewById(R.id.body), false);
        // The presenter is assigned only after this listener is set, hence the null check; a claim
        // arriving while it is still null is dropped.
        panel.setRewardListener(new GoldTaskPanel.RewardListener() {
            @Override
            public void onRewardClaimed(long taskId) {
                if(rewardPanel != null) {
                    rewardPanel.claimTask(taskId);
                }
            }
        });

        rewardPanel = new GoldTaskPresenter2(this);
        // Each callback is a plain forward to the panel; onTaskDataLoaded is routed to the panel's
        // onGoldClaimed with the claimed task id, the refreshed list and the new balance.
        rewardPanel.setListener(new GoldTaskPresenter2.GoldTaskCallback() {
            @Override
            public void onTaskListLoaded(List<RankedUser> task, IdGroup signIn, IdGroup unread) {
                if (panel != null) {
                    panel.onTaskListLoaded(task, signIn, unread);
                }
            }

            @Override
            public void onTaskDataLoaded(long taskId, List<RankedUser> task, IdGroup signIn, IdGroup unread, long balance) {
                if (panel != null) {
                    panel.onGoldClaimed(taskId, task, signIn, unread, balance);
                }
            }

            @Override
            public void onCoinsUpdated(long newBalance) {
                if(panel != null) {
                    panel.updateGoldNum(newBalance);
                }
            }
        });
        // Both requests are made after setListener, so their results have a callback to reach.
        rewardPanel.requestTaskList();
        rewardPanel.requestCoinBalance();

        // Registered last, once panel exists, so onEvent can always reach the view it updates.
        listenerToken = EventBus2.getInstance().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }



    @Override
    protected void onDestroy() {
        // Both helpers get their destroy call even though the activity is already being torn down,
        // letting them release their own work.
        super.onDestroy();
        if (panel != null) {
            panel.onActivityDestroy();
        }
        if(rewardPanel != null) {
            rewardPanel.onActivityDestroy();
        }

        // Unregisters with the same token obtained in onCreate.
        EventBus2.getInstance().unregister(listenerToken);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (panel != null) {
            panel.onActivityPause();
        }
        if(rewardPanel != null) {
            rewardPanel.onActivityPause();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GoldTaskActivity.class.getName());
        super.onResume();
        if (panel != null) {
            panel.onActivityResume();
        }
        if(rewardPanel != null) {
            rewardPanel.onActivityResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onEvent(MessageEvent event) {
        // 257: balance changed
        if(event.getEventType() == 257) {
            if (panel != null) {
                // The event's content is passed as the new gold count, replacing the shown
                // balance.
                panel.updateGoldNum(Long.valueOf(event.getContent()));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,GoldTaskActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GoldTaskActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GoldTaskActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GoldTaskActivity.class.getName());
        super.onStop();
    }
}
