/*
 * Shows the settings screen for the user's own IM group. On creation it fetches the group info,
 * and only when that arrives does it fill the header view, label the quit or disband button and
 * request member and news previews. The groupInfo field is the shared state: every click handler
 * returns early while it is null, so nothing can be opened, left or disbanded before a successful
 * load. Returning with RESULT_OK from any of the three screens it opens runs the whole load again.
 * Leaving or disbanding calls the server, then wipes the cached group settings and the local
 * conversation before finishing.
 */
package com.galmeto.meshow.im.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.sdk.conversation.UnreadStore;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupInfoBean;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberListInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupNewsListBean;
import com.galmeto.kkcommon.struct.GroupMsgStatus;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.im.view.GroupDynamicView;
import com.galmeto.meshow.im.view.GroupInfoView;
import com.galmeto.meshow.im.view.GroupMemberView;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

@NBSInstrumented
public class IMGroupSettingActivity extends BaseActivity {

    /**
     * Set only by loadGroupInfo from the server response. It stays null until the first success,
     * and it becomes null again if the server reports no group.
     */
    private GroupInfo groupInfo;
    private GroupInfoView viewGroupInfoView;
    private TextView quitAndDeleteTv;
    /**
     * Holds whichever confirmation dialog was shown last, either disband or quit, so that
     * onDestroy and the disband success path can close it.
     */
    private Dialog dialog;
    private GroupMemberView memberView;
    private GroupDynamicView dynamicView;
    /**
     * Created on first use by showLoading and then reused for every later quit or disband request.
     */
    private KkProgressDialog loadingDialog;
    /**
     * Covers the content while group info loads. It shows loading, an error, or a retry view, and
     * it is hidden once content is shown.
     */
    private AnimProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing and instrumentation calls bracket each lifecycle method, so their position
        // before and after the super call is kept as is.
        NBSTraceEngine.startTracing(IMGroupSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_group_setting);
        initView();
        // The first load runs straight after the views are bound, because its callbacks write to
        // bar, quitAndDeleteTv, memberView and dynamicView.
        loadGroupInfo();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        }
        loadingDialog.show();
    }

    private void initView() {
        initTitleBar(getString(R.string.kk_group_set_title));
        viewGroupInfoView = (GroupInfoView) findViewById(R.id.group_info_v);
        findViewById(R.id.group_info_view).setOnClickListener(v -> {
            if (null == groupInfo) {
                return;
            }
            trackEvent("more_info_click");

            Intent intent = new Intent(IMGroupSettingActivity.this, GroupHomePageActivity.class);
            intent.putExtra("id", groupInfo.id);
            // Request code 18 is one of the three codes that onActivityResult treats as a reason
            // to reload.
            startActivityForResult(intent, 18);
        });

        quitAndDeleteTv = (TextView) findViewById(R.id.quit_and_delete_tv);
        quitAndDeleteTv.setOnClickListener(v -> {
            if (null == groupInfo) {
                return;
            }

            // Identity 2 gets the disband dialog, which deletes the whole group. Every other value
            // gets the quit dialog.
            if (groupInfo.identity == 2) {
                dialog = AppUtils.showDialogFull(IMGroupSettingActivity.this, null,
                        AppUtils.getStringRes(R.string.kk_delete_and_disassemble_group),
                        AppUtils.getStringRes(R.string.kk_confirm),
                        (dialog, which) -> {
                            StatisticsReporter.insertNormalPage("group_disband_dialog", "confirm_click");

                            disbandGroup();
                        },
                        AppUtils.getStringRes(R.string.kk_cancel),
                        (dialog, which) -> {
                            StatisticsReporter.insertNormalPage("group_disband_dialog", "cancel_click");

                            dialog.dismiss();
                        }, true);
                trackEvent("group_disband_dialog");
            } else {
                dialog = AppUtils.showDialogFull(IMGroupSettingActivity.this, null,
                        AppUtils.getStringRes(R.string.kk_delete_and_quit_group), AppUtils.getStringRes(R.string.kk_confirm),
                        (dialog1, which) -> {
                            quitGroup();

                            StatisticsReporter.insertNormalPage("group_setting_page", "quite_and_delete_group_ok_click");
                        }, AppUtils.getStringRes(R.string.kk_cancel),
                        (dialog1, which) -> {
                            dialog1.dismiss();

                            StatisticsReporter.insertNormalPage("group_setting_page", "quite_and_delete_group_forget_click");
                        }, true);
                StatisticsReporter.insertNormalPage("group_setting_page", "quite_and_delete_group_click");
            }
        });
        memberView = (GroupMemberView) findViewById(R.id.kk_group_setting_mem);
        dynamicView = (GroupDynamicView) findViewById(R.id.kk_group_setting_dynamic);
        // Member and news previews start from the state set in the layout. loadGroupMembers and
        // loadGroupNews then show or hide them depending on what the server returns.
        dynamicView.hideLine();
        memberView.setOnClickListener(v -> openMemberManager());

        bar = (AnimProgressBar) findViewById(R.id.kk_group_setting_loading);
        // Retry puts the bar back into its loading state before the request, so the retry view
        // does not stay on screen while the new response is pending.
        bar.setRetryClickListener(v -> {
            bar.setVisibility(View.VISIBLE);
            bar.showLoading();

            loadGroupInfo();
        });

        dynamicView.setOnClickListener(v -> {
            if (null == groupInfo) {
                return;
            }

            Intent intent = new Intent(IMGroupSettingActivity.this, GroupDynamicActivity.class);
            intent.putExtra("groupId", groupInfo.id);
            intent.putExtra("isJoin", true);
            // Request code 25 is handled the same way as 18 and 100 in onActivityResult.
            startActivityForResult(intent, 25);

            StatisticsReporter.insertNormalPage("group_setting_page", "dynamic_more_click");
        });
    }

    /**
     * Runs only after the server has accepted a quit or disband request. It first clears the
     * cached group info and message status.
     */
    private void clearGroupData() {
        CommonSetting.getInstance().setGroupInfo(null);
        CommonSetting.getInstance().setGroupMsgStatus((GroupMsgStatus) null);

        // The IM group id is derived from the numeric id by ImUtils.groupId. It is used both to
        // drop the unread count and to delete the local conversation with its messages. Both steps
        // are skipped when no group info was ever loaded.
        if (this.groupInfo != null) {
            String groupId = ImUtils.groupId(groupInfo.id);
            UnreadStore.getInstance().removeConversation(groupId);
            TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId);
        }

        // notify that the group data has been cleared
        EventBus.post(new EventMessage(-65431));
    }

    private void dismissDialog() {
        // The isShowing check lets this be called from onDestroy even when no dialog was shown, or
        // when one was already dismissed by its cancel button.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void openMemberManager() {
        if (null == groupInfo) {
            return;
        }

        trackEvent("member_more_lick");

        Intent intent = new Intent(IMGroupSettingActivity.this, GroupMemberManagerActivity.class);
        // Unlike the other two screens, this one receives the whole GroupInfo object rather than
        // just its id.
        intent.putExtra("group_info", groupInfo);
        startActivityForResult(intent, 100);
    }

    private void quitGroup() {
        // On success the loading dialog is closed, local group data is cleared, and the activity
        // finishes. On error only the loading dialog is closed, so the user stays on this screen
        // with the group intact.
        showLoading();
        ApiManager.getInstance().retreatGroup(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissLoading();

                clearGroupData();
                finish();
            }

            @Override
            public void onError(long code, String message) {
                dismissLoading();
            }
        });
    }

    private void disbandGroup() {
        showLoading();
        ApiManager.getInstance().disbandGroup(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The disband confirmation dialog is closed here before finish, so it does not
                // outlive the screen.
                dismissDialog();
                dismissLoading();

                clearGroupData();
                finish();
            }

            @Override
            public void onError(long code, String message) {
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for RESULT_OK from the three screens opened here (18 group home page, 25
        // dynamics, 100 member manager). Cancelled returns and other request codes leave the
        // screen unchanged.
        if (Activity.RESULT_OK == resultCode &&
                (requestCode == 18
                        || requestCode == 25
                        || requestCode == 100)) {
            bar.setVisibility(View.VISIBLE);
            bar.showLoading();

            loadGroupInfo();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back click is recorded after super.onBackPressed has already started closing the
        // activity.
        StatisticsReporter.insertNormalPage("group_setting_page", "group_setting_back_click");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the confirmation dialog here keeps it from staying attached to a window that is
        // being destroyed.
        dismissDialog();
    }

    public void loadGroupInfo() {
        ApiManager.getInstance().getSelfGroupInfo(new ApiCallback<GroupInfoBean>() {
            @Override
            public void onSuccess(GroupInfoBean response) {
                // The response's group info is saved before the null check, so a null result is
                // saved as well.
                AppUtils.saveGroupInfo(response.groupInfo);

                groupInfo = response.groupInfo;

                // A null group means the server returned no usable group. The bar switches to its
                // error state and an error dialog is shown, and the member and news requests are
                // skipped.
                if (groupInfo == null) {
                    bar.setVisibility(View.VISIBLE);
                    bar.showError();
                    AppUtils.showRoomErrorDialog(IMGroupSettingActivity.this, R.string.kk_group_no_used);
                    return;
                }

                bar.setVisibility(View.GONE);
                bar.showContent();
                ObjectUtils.ifNotEmpty(viewGroupInfoView, view -> view.setGroupInfo(response.groupInfo));
                if (groupInfo.identity != 2)
                    quitAndDeleteTv.setVisibility(View.VISIBLE);
                // The button reads "disband" for identity 2 and "quit and delete" otherwise, which
                // matches the dialog chosen in the click handler.
                quitAndDeleteTv.setText(groupInfo.identity == 2 ? AppUtils.getStringRes(R.string.kk_disband_group)
                        : AppUtils.getStringRes(R.string.kk_quit_and_delete_group));
                quitAndDeleteTv.setVisibility(View.VISIBLE);
                // Members and news are requested one after the other without waiting. Each
                // callback updates only its own view, so they can finish in either order.
                loadGroupMembers(groupInfo.id);
                loadGroupNews(groupInfo.id);
            }

            @Override
            public void onError(long code, String message) {
                bar.setVisibility(View.VISIBLE);
                bar.setRetryView(message);
            }
        });
    }

    private void loadGroupNews(long groupId) {
        // The arguments 0, 10 and 1 are fixed. The view is shown only when the returned preview
        // list is non-empty, and it is hidden when the list is null, empty, or the request fails.
        ApiManager.getInstance().getGroupNewsList(groupId, 0, 10, 1, new ApiCallback<GroupNewsListBean>() {
            @Override
            public void onSuccess(GroupNewsListBean response) {
                List<GroupNewsListBean.PreviewNewsList> previewNewsList = response.previewNewsList;
                if (previewNewsList == null || previewNewsList.isEmpty()) {
                    dynamicView.setVisibility(View.GONE);
                } else {
                    dynamicView.setVisibility(View.VISIBLE);
                    dynamicView.setDynamicData(response.videoPathPrefix, response.pathPrefix, response.previewNewsList);
                }
            }

            @Override
            public void onError(long code, String message) {
                dynamicView.setVisibility(View.GONE);
            }
        });
    }

    public void loadGroupMembers(long groupId) {
        // Requests a preview with the fixed arguments 0 and 5. On success the member view is
        // tagged with this page's name and the requested group id, is given the same
        // member-manager action as a tap on the whole view, and shows its add button.
        ApiManager.getInstance().getGroupMemberList(0, 5, groupId, new ApiCallback<GroupMemberListInfo>() {
            @Override
            public void onSuccess(GroupMemberListInfo response) {
                memberView.setPageName("group_setting_page");
                // This uses the groupId argument, so the id matches the group this request was
                // made for even if a reload runs between request and response.
                memberView.setGroupId(groupId);
                memberView.setVisibility(View.VISIBLE);
                memberView.setMemberData(response, view -> openMemberManager());
                memberView.showAddButton();
            }

            @Override
            public void onError(long code, String message) {
                memberView.setVisibility(View.GONE);
                // A failed member request hides the preview and shows the server message as a
                // toast, while the rest of the screen stays usable.
                AppUtils.showShortToast(message);
            }
        });
    }

    /**
     * Every event is reported under the "group_setting_page" page name. The disband dialog clicks
     * use their own page name directly instead.
     */
    private void trackEvent(String tag) {
        StatisticsReporter.insertNormalPage("group_setting_page", tag);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i, IMGroupSettingActivity.class.getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(IMGroupSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(IMGroupSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(IMGroupSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(IMGroupSettingActivity.class.getName());
        super.onStop();
    }
}
