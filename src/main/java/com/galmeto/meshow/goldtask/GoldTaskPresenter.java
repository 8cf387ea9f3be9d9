/*
 * Wires the gold task page together: it builds the content view through a subclass and keeps any
 * task and sign-in data passed in before that view exists, replaying it once createContent runs.
 * Clicks from the task adapter arrive through TaskActionListener and GoldTaskStatusListener. It
 * turns them into OnTaskClickListener calls, statistics reports, an app-store jump with a task
 * reload, or a jump to the main screen. It registers with EventBus2 on construction and
 * unregisters with the returned key when the activity is destroyed.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.parser.CheckInParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserDetailTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.IdGroup;
import com.galmeto.kkcommon.struct.RankedUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;

import java.util.List;

public abstract class GoldTaskPresenter extends
        AbstractTaskPage<EmptyGoldTaskPanel, GoldTaskBaseView>
        implements EventBus2.CountryListener {

    protected Context pageContext;
    /**
     * Key returned by EventBus2.register and needed to unregister in onActivityDestroy; if it is
     * null or empty nothing is unregistered.
     */
    private String registrationKey;
    /**
     * Receives task claims and sign-in claims; while it is null, those clicks are neither
     * forwarded nor reported.
     */
    protected OnTaskClickListener taskClickListener;
    /** Tasks answered before createContent built the page; shown once it has. */
    protected List<RankedUser> pendingTasks;
    /**
     * Sign-in record kept alongside pendingTasks for the same replay.
     */
    protected IdGroup pendingSignIn;

    public GoldTaskPresenter(Context context) {
        super(context);
        this.pageContext = context;
        registrationKey = EventBus2.getInstance().register(this);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    /**
     * Pausing the page triggers a refresh through the base class rather than stopping anything.
     */
    @Override
    public void pause() {
        refresh();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (!TextUtils.isEmpty(registrationKey)) {
            EventBus2.getInstance().unregister(registrationKey);
        }
    }

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        taskClickListener = listener;
    }

    public abstract GoldTaskBaseView createTaskView(View view);

    @Override
    protected EmptyGoldTaskPanel createDataModel() {
        // Created lazily once and then reused on later calls.
        if (dataModel == null)
            dataModel = new EmptyGoldTaskPanel();
        return dataModel;
    }

    public void setTaskData(List<RankedUser> tasks, IdGroup signInData) {
        // The data is kept, so data passed before createContent has built the view shows once it
        // has. setTasks does nothing until then.
        pendingTasks = tasks;
        pendingSignIn = signInData;
        if (pageContent != null)
            pageContent.showTasks(tasks, signInData);
    }

    public void setTasks(List<RankedUser> tasks) {
        if (pageContent != null)
            pageContent.updateTasks(tasks);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout params are not resolved against a parent
        // at this point.
        return inflater.inflate(R.layout.kk_task_layout, null);
    }

    @Override
    protected GoldTaskBaseView createContent(View contentView) {
        // Built only once; later calls return the same view with its listeners already attached.
        if (pageContent == null) {
            pageContent = createTaskView(contentView);
            pageContent.setTaskListener(new GoldTaskBaseView.TaskActionListener() {
                                            @Override
                                            public void onTaskOpen(long taskId) {
                                                // The claim is forwarded and reported only when a
                                                // click listener is set.
                                                if (taskClickListener != null) {
                                                    taskClickListener.onTaskClick(taskId);
                                                    StatisticsReporter.insertRemark("631",
                                                            "63101", "taskId", String.valueOf(taskId));
                                                }
                                            }

                                            @Override
                                            public void onTaskExchange(long exchangeId) {
                                                // The exchange id picks the action: 10000023 goes to
                                                // the app store, and the four ids in the last branch
                                                // open the main screen.
                                                if (exchangeId == 10000023L) {
                                                    try {
                                                        // openAppStore runs first; if anything in this block
                                                        // throws, the catch shows the shop-missing toast and
                                                        // skips the rest, including the report.
                                                        AppUtils.openAppStore();
                                                        // A user detail request to refresh task states is
                                                        // sent only when the shop switch is 1.
                                                        if (ConfigManager.getInstance().getConfig().getShopSwitch() == 1) {

                                                            TaskDispatcher.getInstance().submit(new UserDetailTask(pageContext, 10000023L, new ResultCallback2<CheckInParser>() {
                                                                @Override
                                                                public void onResult(CheckInParser data) throws Exception {
                                                                    // A failed response leaves the list unchanged.
                                                                    if (!data.isSuccess()) {
                                                                        return;
                                                                    }

                                                                    // A missing or empty task list is ignored, and the
                                                                    // view is checked again because this result arrives
                                                                    // after the click.
                                                                    if (data.tasks != null && data.tasks.size() > 0) {
                                                                        if (pageContent != null) {
                                                                            pageContent.updateTasks(data.tasks);
                                                                        }
                                                                    }
                                                                }
                                                            }));
                                                        }
                                                        // Recorded only when everything above ran without
                                                        // throwing.
                                                        StatisticsReporter.insertNormalPage(pageContext, "104", "10404");
                                                    } catch (Exception e) {
                                                        AppUtils.showShortToast(AppUtils.getStringRes(R.string.task_shop_none));
                                                    }
                                                } else if (exchangeId == 10000031L) {

                                                } else if (exchangeId == 10000025L || exchangeId == 10000026L || exchangeId == 10000024L || exchangeId == 10000022L) {
                                                    try {
                                                        // The main activity is looked up by class name, so
                                                        // if the class is missing only the stack trace is
                                                        // printed and nothing opens.
                                                        Intent intent = new Intent(pageContext, Class.forName("com.galmeto.meshow.main.MainActivity"));
                                                        intent.putExtra("fragment", "live");
                                                        pageContext.startActivity(intent);
                                                    } catch (ClassNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }, new GoldTaskStatusListener() {
                                            @Override
                                            public void onSignInClaim(long taskId, int day) {
                                                if (taskClickListener != null) {
                                                    // Sign-in claims reuse the task click callback with
                                                    // the sign-in group id. The report adds the day
                                                    // index.
                                                    taskClickListener.onTaskClick(taskId);
                                                    StatisticsReporter.insertRemark("631",
                                                            "63201", "taskId", String.valueOf(taskId),
                                                            "indexDay", String.valueOf(day));
                                                }
                                            }
                                        }

            );
            // Replays whatever setTaskData stored, which is still null if it was never called.
            pageContent.showTasks(pendingTasks, pendingSignIn);
        }
        return pageContent;
    }

    @Override
    public void onEvent(MessageEvent event) {
        // Every event from the bus is marked consumed and otherwise ignored.
        event.consume();
    }

    /**
     * Receives the id of a claimed task, or the sign-in group id for sign-in claims.
     */
    public interface OnTaskClickListener {
        void onTaskClick(long taskId);
    }
}
