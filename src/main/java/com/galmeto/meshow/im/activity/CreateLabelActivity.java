/*
 * Lets the user pick labels for a group as the first step of creating a group or editing an
 * existing one. On start it fetches the label list and then the user's own group info. Labels are
 * shown only after both requests succeed, and any labels the group already has are preselected.
 * Next and Skip both pass saveGroup as JSON in the "data" extra to CreateInfoActivity under
 * request code 19. An OK result from that screen is passed back to this screen's caller, and this
 * screen then closes.
 */
package com.galmeto.meshow.im.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupInfoBean;
import com.galmeto.kkcommon.okhttp.bean.GroupLabelBean;
import com.galmeto.kkcommon.okhttp.bean.GroupLabelsList;
import com.galmeto.kkcommon.okhttp.bean.SaveGroupBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.im.group.GroupLabelCreateAdapter;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 创建圈子
 * 选择圈子标签
 * */
@NBSInstrumented
public class CreateLabelActivity extends BaseActivity {
    /**
     * Holds the label list and the current multi-selection; its listener fires with whether any
     * label is selected, which drives the Next button's colour, enabled state and background.
     */
    private GroupLabelCreateAdapter adapter;
    /**
     * Used as the adapter's empty view, so it stays visible until labels are set, and switches to
     * a network-error view with retry when either request fails.
     */
    private AnimProgressBar progressBar;

    private RecyclerView recyclerView;
    /**
     * 圈子的信息
     */
    private SaveGroupBean saveGroup;
    private TextView rightText;
    /**
     * 下一步按钮
     */
    private Button nextButton;
    /**
     * Both backgrounds are built once and swapped on selection changes rather than recreated per
     * event.
     */
    private Drawable unselectedBackground;
    private Drawable selectedBackground;

    /**
     * Must run after setContentView because every view is looked up here, and before loadLabels
     * because the callbacks use adapter and the buttons.
     */
    private void initViews() {
        rightText = findViewById(R.id.right_bt_text);
        rightText.setText(getString(R.string.kk_skip));
        nextButton = findViewById(R.id.kk_group_create_label_btn);
        progressBar = new AnimProgressBar(this);
        recyclerView = findViewById(R.id.kk_group_create_label_rv);
        // Labels are laid out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GroupLabelCreateAdapter(0);
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);
        unselectedBackground = RoomUtils.createOutlineDrawable();
        selectedBackground = RoomUtils.createGradientDrawable();
        // Only the background is set here; colour and enabled state change only when the adapter's
        // listener reports a selection change.
        nextButton.setBackground(unselectedBackground);
        adapter.setListener(param -> {
            boolean selected = (boolean) param;
            //返回是否已经选中了标签
            nextButton.setTextColor(selected ? ResUtil.getColor(R.color.kk_white) : ResUtil.getColor(R.color.kk_a8aab3));
            nextButton.setEnabled(selected);
            nextButton.setBackground(selected ? selectedBackground : unselectedBackground);
        });
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The limit check comes first so a click at the limit shows a toast and leaves the
            // selection unchanged.
            if(adapter.isSelectionLimitReached(position)){
                //已达到可选标签的上限
                AppUtils.showShortToastById(R.string.kk_choose_multiple_labels);
            } else {
                GroupLabelBean bean = adapter.getItem(position);
                if (bean != null) {
                    // The click is reported with the label id before the selection toggles.
                    trackEventWithParams("label_item_click", "labelId", String.valueOf(bean.id));
                    //直接切换选中状态
                    adapter.toggleSelection(position, bean.id); //多选
                }
            }
        });
        rightText.setOnClickListener(v -> onSkipClick());
        nextButton.setOnClickListener(v -> onNextClick());
        // Retry reruns the whole two-request chain, not just the label request.
        progressBar.setRetryClickListener(v -> {
            progressBar.showLoading();
            loadLabels();
        });
    }


    /**
     * The label field is overwritten with the current selection, replacing any value preset from
     * the existing group.
     */
    private void onNextClick() {
        trackEvent("next_click");
        saveGroup.label = adapter.getSelectedIdsString();
        Intent intent = new Intent(this, CreateInfoActivity.class);
        intent.putExtra("data", GsonUtil.toJson(saveGroup));
        // Request code 19 is the one onActivityResult checks for.
        startActivityForResult(intent, 19);
    }

    /**
     * Leaves saveGroup.label as it stands, so when editing the group's existing labels are carried
     * forward unchanged.
     */
    private void onSkipClick() {
        trackEvent("skip_click");
        Intent intent = new Intent(this, CreateInfoActivity.class);
        intent.putExtra("data", GsonUtil.toJson(saveGroup));
        startActivityForResult(intent, 19);
    }

    /**
     * Labels are not put into the adapter here; they are handed to fillGroupInfo, which shows them
     * only once the group info also arrives.
     */
    private void loadLabels() {
        ApiManager.getInstance().getGroupLabels(new ApiCallback<GroupLabelsList>() {
            @Override
            public void onSuccess(GroupLabelsList groupLabels) {
                    fillGroupInfo(groupLabels);
            }

            @Override
            public void onError(long code, String message) {
                progressBar.showNetworkError();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from the next screen keeps the user on this screen.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 19) {
            // Passes success to this screen's caller before closing, so the whole create flow
            // finishes together.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CreateLabelActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_group_label_create);
        saveGroup = new SaveGroupBean();

        initViews();

        // The first load starts only after initViews, because its callbacks touch the adapter and
        // buttons.
        loadLabels();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void trackEvent(String eventCode) {
        StatisticsReporter.insertNormalPage("create_label_page", eventCode);
    }

    /**
     * Second stage of loading: sets the labels from groupLabels, then decides between create mode
     * and edit mode from the user's own group info.
     */
    private void fillGroupInfo(GroupLabelsList groupLabels) {
        ApiManager.getInstance().getSelfGroupInfo(new ApiCallback<GroupInfoBean>() {
            @Override
            public void onSuccess(GroupInfoBean dataBean) {
                // Data must be set before preselection, because the lookup below searches
                // adapter.getData().
                adapter.setNewData(groupLabels.labelList);
                GroupInfo groupInfo = dataBean.groupInfo;
                // The buttons become visible only after both requests succeed.
                nextButton.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                // A null groupInfo means the user has no group, so the screen stays in create
                // mode.
                if (groupInfo == null) {
                    initTitleBar(R.string.kk_Create_Squad);
                } else {
                    //修改已有圈子的资料
                    initTitleBar(getString(R.string.kk_Modify_Data));
                    saveGroup.name = groupInfo.name;
                    saveGroup.groupId = groupInfo.id;
                    saveGroup.desc = groupInfo.desc;
                    saveGroup.portrait = groupInfo.portrait;
                    saveGroup.smallPortrait = groupInfo.smallPortrait;
                    saveGroup.bigMark = groupInfo.bigMark;
                    saveGroup.smallMark = groupInfo.smallMark;
                    // mark is filled from bigMark, not from a separate field.
                    saveGroup.mark = groupInfo.bigMark;
                    if (groupInfo.labelList != null && !groupInfo.labelList.isEmpty()) {
                        for (GroupLabelBean labelBean : groupInfo.labelList) {
                            // The lookup relies on GroupLabelBean equality for a bean built from
                            // id and name; existing labels not found in the fetched list are
                            // skipped.
                            int index = adapter.getData().indexOf(new GroupLabelBean(labelBean.id, labelBean.name));
                            if (index >= 0) {
                                adapter.toggleSelection(index, labelBean.id);
                            }
                        }
                        // Stored immediately so that Skip also submits the preselected labels.
                        saveGroup.label = adapter.getSelectedIdsString();
                    }
                }
            }

            @Override
            public void onError(long code, String message) {
                progressBar.showNetworkError();
            }
        });
    }


    /**
     * params are passed straight to the reporter under the same page name as trackEvent.
     */
    private void trackEventWithParams(String eventCode, String... params) {
        StatisticsReporter.insertRemark("create_label_page", eventCode, params);
    }
    /**
     * The remaining overrides only wrap the superclass calls with tracing hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CreateLabelActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CreateLabelActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CreateLabelActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CreateLabelActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CreateLabelActivity.class.getName());
        super.onStop();
    }
}
