/*
 * Shows the group's task list with pull-to-refresh and lets the user act on each task according to
 * its status and type. getView inflates the layout once, and initView wires the RecyclerView,
 * GroupTaskAdapter and the retry and refresh listeners. loadTasks then fills the adapter and the
 * end-time label from getGroupTasks. A child click in a row first checks the enabled flag, then
 * either dispatches by task type or claims the reward. Both reward requests share one lazily
 * created loading dialog; on success they mark the task as status 2 locally and run the refresh
 * callback.
 */
package com.galmeto.meshow.im.group2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupTasksBean;
import com.galmeto.kkcommon.okhttp.bean.ReceiveTaskReward;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.im.activity.GroupMemberManagerActivity;
import com.galmeto.meshow.im.bean.TaskFirstRoom;
import com.galmeto.meshow.im.group.GroupTaskAdapter;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * group task
 *
 */
public class GroupInfoPage implements GroupListPage {
    /**
     * Used for inflation, strings, dialogs and starting activities, so the page only works while
     * this context's activity is usable.
     */
    private Context context;

    private View rootView;
    private KkProgressDialog loadingDialog;
    private AnimProgressBar statusView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView timeText;

    private GroupTaskAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Run after any successful reward claim so the host can reload data that depends on the
     * reward.
     */
    private VoidCallback refreshCallback;
    /**
     * Starts false, so until setTaskEnabled(true) every task click only shows a toast.
     */
    private boolean enabled;

    public GroupInfoPage(Context context) {
        this.context = context;
    }


    @Override
    public View getView() {
        // The view is built once and then reused; loadTasks and setSwipeRefreshing touch fields
        // that initView sets, so getView must run before them.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_page_group_mine_task, null);
            initView();
        }

        return rootView;
    }

    /**
     * Handles the claim step for status-1 tasks. Ids 2 to 5 are reported before the request; any
     * other id is claimed without a report.
     */
    private void receiveRewardWithReport(GroupTasksBean.TaskInfoBean task, int position) {
        // task.id is a long, so it is cast to int to be switched on.
        switch ((int) task.id) {
            case 2:
                trackClick("talk_reward_click");
                break;
            case 3:
                trackClick("friend_reward_click");
                break;
            case 4:
                trackClick("room_reward_click");
                break;
            case 5:
                trackClick("gifting_reward_click");
                break;
        }

        showLoadingDialog();
        ApiManager.getInstance().getReceiveTaskReward(
                task.id, new ApiCallback<ReceiveTaskReward>() {
            @Override
            public void onSuccess(ReceiveTaskReward rewardInfo) {
                dismissLoading();
                // Setting status 2 locally and rebinding the row makes a second tap fall into the
                // no-op case without a reload.
                task.status = 2;
                adapter.notifyItemChanged(position);
                AppUtils.showShortToast(context.getString(R.string.kk_group_task_received, String.valueOf(rewardInfo.rewardValue)));

                ObjectUtils.ifNotEmpty(refreshCallback, callback -> refreshCallback.run());
            }

            @Override
            public void onError(long code, String msg) {
                // Only the dialog is closed; the task keeps status 1, so the user can tap to claim
                // again.
                dismissLoading();
            }
        });
    }

    private void showLoadingDialog() {
        // Skips the dialog once the activity is gone, so nothing is shown on a dead window.
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(context, context.getString(R.string.kk_loading));
        }

        // Guards against showing the same dialog twice when taps come in quickly.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Read at click time and copied into the adapter by loadTasks, so rows reflect a change only
     * after the next load.
     */
    public void setTaskEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void initView() {
        // Built in code and set as the adapter's empty view, so it stands in for the list whenever
        // there is no data.
        statusView = new AnimProgressBar(context);

        timeText = rootView.findViewById(R.id.kk_group_mine_task_time);

        swipeRefresh = rootView.findViewById(R.id.kk_group_mine_task_refresh);
        swipeRefresh.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        swipeRefresh.setEnabled(true);

        recyclerView = rootView.findViewById(R.id.kk_group_mine_task_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GroupTaskAdapter(0);
        adapter.setEmptyView(statusView);
        recyclerView.setAdapter(adapter);

        // Retry shows the loading state and stops any refresh spinner before reloading.
        statusView.setRetryClickListener(v -> {
            statusView.showLoading();
            swipeRefresh.setRefreshing(false);
            loadTasks(false);
        });
        swipeRefresh.setOnRefreshListener(() -> loadTasks(false));
        adapter.setOnItemChildClickListener(((adapter1, view, position) -> {
            // The enabled check comes before the item lookup, so a disabled page never reaches any
            // task action.
            if (!enabled) {
                AppUtils.showShortToast(context.getString(R.string.kk_group_task_enabled));
                return;
            }
            final GroupTasksBean.TaskInfoBean task = adapter.getItem(position);
            if (task == null) {
                return;
            }
            // Status 0 starts the task, status 1 claims its reward, and status 2 has nothing left
            // to do.
            switch (task.status) {
                case 0:
                    dispatchTaskClick(task, position);
                    break;
                case 1:
                    receiveRewardWithReport(task, position);
                    break;
                case 2:
                    break;
            }
        }));
    }

    public void setRefreshCallback(VoidCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void loadTasks(boolean refresh) {
        ApiManager.getInstance().getGroupTasks(new ApiCallback<GroupTasksBean>() {
            @Override
            public void onSuccess(GroupTasksBean groupTasksBean) {
                // endTime is formatted as hours and minutes only (see formatTime).
                timeText.setText(context.getString(R.string.kk_group_task_time, formatTime(groupTasksBean.endTime)));

                // Editable state is taken from enabled at load time.
                adapter.setEditable(enabled);

                swipeRefresh.setRefreshing(false);
                // A null or empty list shows the error state and leaves the adapter's previous
                // data in place.
                if (groupTasksBean.taskInfo == null || groupTasksBean.taskInfo.isEmpty()) {
                    statusView.showError();
                } else {
                    adapter.setNewData(groupTasksBean.taskInfo);
                }
            }

            @Override
            public void onError(long code, String msg) {
                // Every failure ends with the network-error view and a stopped spinner.
                swipeRefresh.setRefreshing(false);
                statusView.showNetworkError();
            }
        });
    }

    private void dismissLoading() {
        // Same activity check as showLoadingDialog, so a callback that arrives late does not touch
        // a dead window.
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Used for check-in tasks (type 1). It calls getFinishTask rather than getReceiveTaskReward,
     * but handles success and error the same way as receiveRewardWithReport.
     */
    private void receiveReward(GroupTasksBean.TaskInfoBean task, int position) {
        showLoadingDialog();
        ApiManager.getInstance().getFinishTask(
                task.id, new ApiCallback<ReceiveTaskReward>() {
            @Override
            public void onSuccess(ReceiveTaskReward receiveTaskReward) {
                dismissLoading();
                task.status = 2;
                adapter.notifyItemChanged(position);
                AppUtils.showShortToast(context.getString(R.string.kk_group_task_received, String.valueOf(receiveTaskReward.rewardValue)));

                ObjectUtils.ifNotEmpty(refreshCallback, callback -> refreshCallback.run());
            }

            @Override
            public void onError(long code, String msg) {
                dismissLoading();
            }
        });
    }

    private void dispatchTaskClick(GroupTasksBean.TaskInfoBean task, int position) {
        // Type 0 does nothing. Types 2 and 3 only navigate; they do not change the task's status.
        switch (task.type) {
            case 0:
                break;
            case 1: // 签到
                trackClick("check_in_click");
                receiveReward(task, position);
                break;
            case 2: // 互动
                trackClick("talk_click");
                RoomUtils.openCurrentGroupChat(context);
                break;
            case 3: // 邀请好友
                trackClick("friend_click");
                // The group_info extra is added only when the stored JSON is non-empty and parses.
                // Otherwise the member manager starts without it.
                Intent intent = new Intent(context, GroupMemberManagerActivity.class);
                String groupInfo = CommonSetting.getInstance().getGroupInfoJson();
                if (!TextUtils.isEmpty(groupInfo)) {
                    GroupInfo info = GsonUtil.fromJson(groupInfo, GroupInfo.class);
                    if (info != null) {
                        intent.putExtra("group_info", info);
                    }
                }
                context.startActivity(intent);
                break;
            case 4: // 其余的任务一律看第一个房间
                // The event name depends on id, not type: a type-4 task with id 5 is reported as
                // gifting_click.
                trackClick(task.id == 4 ? "room_click" : "gifting_click");
                final String roomStr = CommonSetting.getInstance().getTaskFirstRoomJson();
                // Without a stored room JSON, or when it does not parse, the user is asked to try
                // later and no room is entered.
                if (TextUtils.isEmpty(roomStr)) {
                    AppUtils.showShortToastById(R.string.kk_Please_try_again_later);
                    return;
                }
                TaskFirstRoom room = GsonUtil.fromJsonType(roomStr, TaskFirstRoom.class);
                if (room == null) {
                    AppUtils.showShortToastById(R.string.kk_Please_try_again_later);
                    return;
                }
                // roomId is passed for both of the first two id arguments.
                AppUtils.enterRoomSimple(context, room.roomId, room.roomId, room.roomSource, room.streamType);
                break;
        }
    }


    /**
     * Turns the pull-to-refresh gesture on or off; it does not start or stop the spinner. Before
     * getView the field is still null.
     */
    public void setSwipeRefreshing(boolean enable) {
        ObjectUtils.ifNotEmpty(swipeRefresh, swipeRefresh -> {
            if (enable != swipeRefresh.isEnabled()) {
                swipeRefresh.setEnabled(enable);
            }
        });
    }

    private String formatTime(long time) {
        // Date takes milliseconds, and the pattern uses the device's default zone, so 0 shows as
        // 08:00 in a UTC+8 zone.
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    private void trackClick(String type) {
        // Every event from this page is filed under my_squad_page.
        StatisticsReporter.insertRemark("my_squad_page", type);
    }
}
