/*
 * Hosts the group member list, either as a plain all-members view opened from a group home page or
 * as the management screen. A GroupMemberManager built over the layout root owns the list UI and
 * asks for data and actions through memberCallback. Five of that callback's six methods forward to
 * a GroupManagePresenter method, and the presenter answers through the GroupMemberView2 methods
 * here, which pass the outcome back to the manager. Callbacks that report a change set resultCode
 * to RESULT_OK, and onBackPressed reports it to the caller only in that case.
 */
package com.galmeto.meshow.im.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberListInfo;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.im.conversation2.GroupManagePresenter;
import com.galmeto.meshow.im.group3.GroupMemberManager;
import com.galmeto.meshow.im.groupview.GroupMemberView2;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

@PresenterBinding
@NBSInstrumented
public class GroupMemberManagerActivity extends BaseMvpActivity<GroupMemberView2, GroupManagePresenter> implements GroupMemberView2 {

    private GroupMemberManager memberManager;
    /**
     * Stays RESULT_CANCELED until a change callback fires; read only in onBackPressed.
     */
    private int resultCode = RESULT_CANCELED;
    /**
     * From the "isHomePage" extra; picks the title and is passed to the manager with each page of
     * members.
     */
    private boolean isHomePage;

    private void initViews() {
        initTitleBar(getString(isHomePage?R.string.kk_All_Members:R.string.kk_squad_member_ship_mgmt));
        // The manager gets the layout root and memberCallback, which is its only route to the
        // presenter.
        memberManager = new GroupMemberManager(this, findViewById(R.id.group_memeber_mamager_root), memberCallback);
    }

    private void loadData() {
        // Passes the caller's GroupInfo to the presenter before the manager loads its data.
        if (getIntent() != null && getIntent().getSerializableExtra("group_info") != null) {
            mPresenter.showGroupInfo((GroupInfo) getIntent().getSerializableExtra("group_info"));

        }
        ObjectUtils.ifNotEmpty(memberManager, manager -> memberManager.loadData(false));
    }

    @Override
    public void onRefreshStart() {
        ObjectUtils.ifNotEmpty(memberManager, manager -> manager.onDeleteMemberSuccess());
        resultCode = RESULT_OK;
    }

    @Override
    public void onRefreshEnd() {
        ObjectUtils.ifNotEmpty(memberManager, manager -> manager.onSetGroupAdminSuccess());
        resultCode = RESULT_OK;
    }

    /**
     * Sets a result only when something changed; otherwise the default result stands.
     */
    @Override
    public void onBackPressed() {
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GroupMemberManagerActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_group_member_manager_activity);
        // Read before initViews because the title depends on it.
        isHomePage = getIntent().getBooleanExtra("isHomePage", false);
        initViews();
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Lets the manager free its resources once the Activity is destroyed.
        super.onDestroy();
        ObjectUtils.ifNotEmpty(memberManager, manager -> memberManager.release());
    }

    private GroupMemberManager.GroupMemberCallback memberCallback = new GroupMemberManager.GroupMemberCallback() {

        @Override
        public void requestGroupMembers(long id, int index, int perPage) {
            // Each forwarding method is guarded by ObjectUtils.ifNotEmpty on mPresenter.
            ObjectUtils.ifNotEmpty(mPresenter, presenter -> presenter.loadMemberList(id, index, perPage));
        }

        @Override
        public void setAdmins(List<Long> userIds) {
            ObjectUtils.ifNotEmpty(mPresenter, presenter -> presenter.dismissGroups(userIds));
        }

        @Override
        public void removeAdmin(long id) {
            ObjectUtils.ifNotEmpty(mPresenter, presenter -> presenter.removeManager(id));
        }

        @Override
        public void transferOwner(long id) {
            ObjectUtils.ifNotEmpty(mPresenter, presenter -> presenter.quitGroup(id));
        }

        // Uses the action value itself as the result code and closes the screen at once, without
        // going through resultCode.
        @Override
        public void onRequestGroupAction(int action) {
            setResult(action);
            finish();
        }

        @Override
        public void deleteMembers(List<Long> members) {
            ObjectUtils.ifNotEmpty(mPresenter, presenter -> presenter.addMembers(members));
        }
    };

    @Override
    public void onDataChanged() {
        ObjectUtils.ifNotEmpty(memberManager, manager -> manager.onSetOwnerSuccess());
        resultCode = RESULT_OK;
    }

    @Override
    public void showGroupInfo(GroupInfo info) {
        ObjectUtils.ifNotEmpty(memberManager, manager -> manager.setGroupInfo(info));
    }

    @Override
    public void removeMemberAt(int pos) {
        ObjectUtils.ifNotEmpty(memberManager, manager -> manager.onGotGroupMembersFailed(pos));
    }

    @Override
    public void removeMember(long userId) {
        ObjectUtils.ifNotEmpty(memberManager, manager -> manager.onRemoveGroupAdminSuccess(userId));
        resultCode = RESULT_OK;
    }

    @Override
    public void showMemberItem(GroupMemberListInfo info, int pos) {
        // Passes isHomePage along with each page so the manager can choose its row mode.
        ObjectUtils.ifNotEmpty(memberManager, manager -> manager.onGotGroupMembers(isHomePage, info, pos));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupMemberManagerActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupMemberManagerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupMemberManagerActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupMemberManagerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupMemberManagerActivity.class.getName());
        super.onStop();
    }
}
