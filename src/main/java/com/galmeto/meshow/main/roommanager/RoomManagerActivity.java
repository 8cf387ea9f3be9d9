/*
 * Runs the room management screen, where three rows open the poster list, the room manager list
 * and the blacklist, and each click also reports a statistics page event. The poster row is shown
 * at once when the stored tab index is 7 or more. Otherwise it is shown only after the
 * signed-talent query returns state 3, and either way the poster count is then fetched and written
 * as "(n/9)". Coming back from the poster list with result code 17 fetches the count again. The
 * lifecycle overrides call the superclass between NBS tracing calls.
 */
package com.galmeto.meshow.main.roommanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.TalentSignTask;
import com.galmeto.kkcommon.struct.QueryIfSignedTalentBean;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.PostersListActivity;
import com.galmeto.meshow.main.blacklist.BlackListActivity;
import com.galmeto.meshow.main.roommanagerlist.RoomManagerListActivity;
import com.galmeto.meshow.room.request.ServerListRequest;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 房间管理页面
 */
@NBSInstrumented
public class RoomManagerActivity extends BaseActivity {

    /**
     * Set in initViews; setPosterCount skips the update while it is still null.
     */
    private TextView posterCountView;

    // 检测是否已签约，已签约时回调 callback
    private void checkSignedTalent(VoidCallback callback) {
        // The callback runs only when the query succeeds and returns a non-null bean whose state
        // is 3; a failure, a null bean or any other state leaves it unrun with nothing shown to
        // the user.
        TalentSignTask talentSignReq = new TalentSignTask(this, result -> {
            if (result.isSuccess()) {
                QueryIfSignedTalentBean talentBean = result.getValue();
                if (talentBean != null && talentBean.state == 3) {
                    if(callback != null){
                        callback.run();
                    }
                }
            }
        });
        // The check reports its outcome only through the result lambda, never through a return
        // value.
        TaskDispatcher.getInstance().submit(talentSignReq);
    }

    private void setPosterCount(int count) {
        // Negative counts are clamped, so -1 shows as "(0/9)" and 4 shows as "(4/9)"; the 9 is
        // fixed text, not a checked limit.
        if (count < 0) {
            count = 0;
        }
        if(posterCountView != null){
            posterCountView.setText("(" + count + "/9)");
        }
    }

    private void initViews() {
        initTitleBar(R.string.kk_room_info_manager);
        //房间海报
        findViewById(R.id.poster_rl).setOnClickListener(v -> {
            Intent intent = new Intent(this, PostersListActivity.class);
            // Request code 3025 is matched in onActivityResult to refresh the count after the
            // poster list closes.
            startActivityForResult(intent, 3025);
            // 统计房间海报入口
            StatisticsReporter.insertNormalPage("room_manager", "room_manager_poster");
        });
        posterCountView = findViewById(R.id.poster_count);
        //角色管理
        findViewById(R.id.room_manager).setOnClickListener(v -> {
            Intent intent = new Intent(this, RoomManagerListActivity.class);
            startActivity(intent);
            // 统计房间管理入口
            StatisticsReporter.insertNormalPage("room_manager", "room_manager_rmg");
        });
        //黑名单管理
        findViewById(R.id.kk_setting_black_list_layout).setOnClickListener(v -> {
            Intent intent = new Intent(this, BlackListActivity.class);
            startActivity(intent);
            // 房间黑名单入口
            StatisticsReporter.insertNormalPage("room_manager", "room_manager_black_list");
        });
    }

    // 查询海报数量
    private void loadPosterCount() {
        // Only a successful result updates the label; a failed request leaves the previous text in
        // place.
        ServerListRequest req = new ServerListRequest(this, result -> {
            if (result.isSuccess()) {
                setPosterCount(result.posterCount);
            }
        });
        TaskDispatcher.getInstance().submit(req);
    }

    // 展示海报入口
    private void showPosterEntry(){
        int tabIndex = AppSettings.getInstance().getTabIndex();
        // A tab index of 7 or higher skips the signed-talent check.
        if (tabIndex >= 7) {
            // 显示房间海报入口
            findViewById(R.id.poster_rl).setVisibility(View.VISIBLE);
            loadPosterCount();
        } else {
            // 已签约时显示房间海报入口
            checkSignedTalent(()->{
                findViewById(R.id.poster_rl).setVisibility(View.VISIBLE);
                loadPosterCount();
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code used when opening the poster list and result code 17 must match;
        // any other return leaves the count as it is.
        if (requestCode == 3025 && resultCode == 17) {
            loadPosterCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RoomManagerActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there reads from it.
        setContentView(R.layout.kk_activity_room_info_manager);
        initViews();
        showPosterEntry();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RoomManagerActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RoomManagerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RoomManagerActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RoomManagerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RoomManagerActivity.class.getName());
        super.onStop();
    }

}
