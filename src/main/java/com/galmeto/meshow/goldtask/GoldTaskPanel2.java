/*
 * Gold task presenter that shows tasks in a GoldTaskPopLayout and wires what the user does there.
 * createContent builds the view, attaches a task listener and a sign-in callback, and then shows
 * the presenter's pending tasks and sign-in data. Opening a task or a sign-in day hands the id to
 * taskClickListener and sends a statistics report. Exchanging a task either opens the app store
 * and may refresh the list, posts an EventMessage carrying the id, or does nothing, depending on
 * the id.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserDetailTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;

public class GoldTaskPanel2 extends GoldTaskPresenter {
    public GoldTaskPanel2(Context context) {
        super(context);
    }

    /**
     * Supplies the view that createContent wraps: a GoldTaskPopLayout on the given holder view.
     */
    @Override
    public GoldTaskBaseView createTaskView(View popHolder) {
        return new GoldTaskPopLayout(context, popHolder);
    }

    @Override
    protected GoldTaskBaseView createContent(View taskRoot) {
        // The content and its listeners are created once. Later calls return the cached
        // pageContent unchanged.
        if (this.pageContent == null) {
            this.pageContent = this.createTaskView(taskRoot);
           this.pageContent.setTaskListener(new GoldTaskBaseView.TaskActionListener() {
                // Does nothing when no click listener is set; the report is sent only after the
                // listener runs, so a missing listener also skips the statistics.
                @Override
                public void onTaskOpen(long taskId) {
                    if (null != taskClickListener) {
                        taskClickListener.onTaskClick(taskId);
                        StatisticsReporter.insertRemark("631", "63101", new String[]{
                                "taskId", String.valueOf(taskId)
                        });
                    }
                }

                @Override
                public void onTaskExchange(long taskId) {
                    // Only this id opens the app store. Any exception in the try block ends in a
                    // short toast, and the steps after the throwing call, such as the refresh
                    // request and the report, are skipped.
                    if (taskId == 10000023L) {
                        try {
                            AppUtils.openAppStore();
                            // The list is refreshed only when the config switch equals 1. The
                            // request asks about this same id, and its callback replaces the shown
                            // tasks only on success, with a non-empty list, while pageContent is
                            // set.
                            if (ConfigManager.getInstance().getConfig().getTaskRefreshSwitch() == 1) {
                                TaskDispatcher.getInstance()
                                        .submit(new UserDetailTask(context,
                                                10000023L,
                                                result -> {
                                                    if (result.isSuccess()) {
                                                        if (null != result.tasks && result.tasks.size() > 0 && null != pageContent) {
                                                            pageContent.updateTasks(result.tasks);
                                                        }
                                                    }
                                                }));
                            }

                            StatisticsReporter.insertNormalPage(context, "104", "10404");
                        } catch (Exception e) {
                            AppUtils.showShortToast(AppUtils.getStringRes(R.string.task_shop_none));
                        }
                    } else if (taskId != 10000021L && taskId != 10000031L) {
                        if (taskId == 10000025L) {
                            EventBus.post(new EventMessage(10000025));
                        } else if (taskId == 10000026L) {
                            EventBus.post(new EventMessage(10000026));
                        } else if (taskId == 10000024L) {
                            EventBus.post(new EventMessage(10000024));
                        } else if (taskId == 10000022L) {
                            EventBus.post(new EventMessage(10000022));
                        }
                    }

                }
            }, (taskId, indexDay) -> {
                if (null != taskClickListener) {
                    taskClickListener.onTaskClick(taskId);
                    StatisticsReporter.insertRemark("631", "63201", "taskId", String.valueOf(taskId), "indexDay", String.valueOf(indexDay));
                }
            });
            // Shows the presenter's pendingTasks and pendingSignIn after both listeners are
            // attached, so the first render already routes taps.
            this.pageContent.showTasks(pendingTasks, pendingSignIn);
        }

        return this.pageContent;
    }
}
