/*
 * Shows where the user stands in the skill application and lets them act on it. loadStatus asks
 * ApiManager for the apply parameters and rebuilds the single shared items list from the returned
 * checkState, then hands it to the adapter. Child-view clicks on the shown item lead to signing
 * the agreement, applying again or going live; picking a skill type opens SkillUploadActivity only
 * when checkState is 2. Results from that screen and from SignAgreementActivity come back through
 * onActivityResult, which reloads the status or closes the page.
 */
package com.galmeto.meshow.main.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.agreement.SignAgreementActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.StarTalentApplyParameter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.main.LiveStarter;
import com.galmeto.meshow.main.skill.adapter.SkillStatusAdapter;
import com.galmeto.meshow.main.skill.model.SkillStatusItem;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SkillStatusActivity extends BaseActivity {

    /**
     * Last checkState from the server; the type-select listener reads it to decide whether the
     * upload form may be opened.
     */
    private int checkState;
    private RecyclerView recyclerView;
    private ProgressBar emptyView;
    private SkillStatusAdapter adapter;
    /**
     * Skill types from the last response, kept so the not-signed item can be rebuilt without a new
     * request.
     */
    private List<StarTalentApplyParameter.StarTypeList> starTypes;
    /**
     * The one list object given to the adapter; it is cleared and refilled in place, and it is
     * what onError shows again.
     */
    private List<SkillStatusItem> items;

    private LiveStarter liveEntryHelper;
    private View rootView;

    /**
     * runForParam is passed straight to the request: 0 on first load and after an upload, 1 after
     * "apply again". onError puts the last loaded items back in place of the ProgressBar empty
     * view; the request layer already shows the error message.
     */
    private void loadStatus(int runForParam) {
        ApiManager.getInstance().getStarTalentApplyParameter(runForParam, new ApiCallback<StarTalentApplyParameter>() {
            @Override
            public void onSuccess(StarTalentApplyParameter starTalentApplyParameter) {
                items.clear();

                starTypes = starTalentApplyParameter.starTypeList;
                checkState = starTalentApplyParameter.checkState;
                // Each state maps to one item: checkState 3 gives SkillStatusItem(1), 4 gives
                // SkillStatusItem(2), and 5 gives an item carrying rejectReason built with 3. Any
                // other value, including 2, shows the skill-type list built with 0.
                switch (checkState) {
                    case 3:
                        items.add(new SkillStatusItem(1));
                        break;
                    case 4:
                        items.add(new SkillStatusItem(2));
                        break;
                    case 5:
                        items.add(new SkillStatusItem(starTalentApplyParameter.rejectReason, 3));
                        break;
                    default:
                        items.add(new SkillStatusItem(starTypes, 0));
                        break;
                }

                adapter.setNewData(items);
            }

            @Override
            public void onError(long errCode, String msg) {
                runOnUiThread(() -> adapter.setNewData(items));
            }
        });
    }

    private void initViews() {
        items = new ArrayList<>();

        initTitleBar(getString(R.string.kk_skill_status_title));

        starTypes = new ArrayList<>();
        rootView = findViewById(R.id.kk_skill_status_root);
        recyclerView = findViewById(R.id.kk_skill_status_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 空view 在状态确定前进行占位
        emptyView = new ProgressBar(this);
        // The adapter is built on the same list object that loadStatus and the select listener
        // later refill.
        adapter = new SkillStatusAdapter(items);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        // 点击处理
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.kk_skill_status_become_sign: //注册协议
                    trackEvent("apply_sign_click");
                    Intent intent = new Intent(this, SignAgreementActivity.class);
                    // Request code 34: onActivityResult closes this page when the signing screen
                    // returns RESULT_OK.
                    startActivityForResult(intent, 34);
                    break;
                case R.id.kk_skill_failed_again: //再次申请
                    trackEvent("again_click");
                    // Clearing the data first brings back the ProgressBar empty view while the new
                    // status loads.
                    runOnUiThread(() -> adapter.setNewData(null));
                    loadStatus(1);
                    break;
                case R.id.kk_skill_success_go:
                    trackEvent("live_click");
                    // 去直播
                    if (liveEntryHelper == null) {
                        // Created on the first go-live click and reused on later ones.
                        liveEntryHelper = new LiveStarter(this, rootView);
                    }
                    liveEntryHelper.startLive();

                    // 关闭页面
                    setResult(RESULT_OK);
                    // The page closes right after the live flow is started, with RESULT_OK already
                    // set for the caller.
                    onBackPressed();
                    break;
            }
        });

        adapter.setSelectListener(starTypeList -> {
            if (starTypeList == null) {
                return;
            }
            trackEventWithParams("type_click", "id", String.valueOf(starTypeList.id));
            // Only state 2 allows choosing a type. In any other state the list is replaced by one
            // item built from the cached starTypes with 4.
            if (checkState == 2) {
                // 选择
                Intent intent = new Intent(this, SkillUploadActivity.class);
                intent.putExtra("id", starTypeList.id);
                intent.putExtra("name", starTypeList.name);
                // Request code 33: a RESULT_OK return makes onActivityResult fetch the status
                // again.
                startActivityForResult(intent, 33);
            } else {
                // 尚未签约
                runOnUiThread(() -> {
                    items.clear();
                    items.add(new SkillStatusItem(starTypes, 4));
                    adapter.setNewData(items);
                    trackEvent("not_sign_click");
                });
            }
        });

        findViewById(R.id.kk_contact_facebook).setOnClickListener(v -> {
            trackEvent("facebook_click");
            AppUtils.openFacebookPage(this);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen leaves this page as it is, whichever request it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 33:
                // 填写完信息
                runOnUiThread(() -> adapter.setNewData(null));
                // After a successful upload the status is fetched again, so the shown item
                // reflects the submitted application.
                loadStatus(0);
                break;
            case 34:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the first load is requested, so it
        // covers layout inflation and view setup.
        NBSTraceEngine.startTracing(SkillStatusActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_skill_status);

        // initViews must run first, because it creates items and the adapter that the callbacks in
        // loadStatus write to.
        initViews();
        loadStatus(0);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void trackEvent(String eventId) {
        StatisticsReporter.insertNormalPage("skill_verify_page", eventId);
    }

    private void trackEventWithParams(String eventId, String key, String value) {
        StatisticsReporter.insertRemark("skill_verify_page", eventId, new String[]{key, value});
    }

    /**
     * This override and the lifecycle overrides below only wrap the super call with NBS
     * instrumentation hooks.
     */
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SkillStatusActivity.class.getName());
        return super.onKeyDown(keyCode, paramKeyEvent);
    }

    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SkillStatusActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SkillStatusActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SkillStatusActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SkillStatusActivity.class.getName());
        super.onStop();
    }
}
