/*
 * Singleton that forwards HttpTasks to OkHttpManager: submit sends with target "all",
 * submitWithTag with the given tag, and cancellation is also delegated, by tag or in full.
 */
package com.galmeto.kkcommon.sns.task;

import com.galmeto.kkcommon.okhttp.OkHttpManager;

public class TaskDispatcher {

    private TaskDispatcher() {
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created on first getInstance, and class initialization
         * makes that thread-safe.
         */
        public static TaskDispatcher INSTANCE = new TaskDispatcher();
    }

    public static TaskDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 加入任务
     */
    private synchronized void dispatch(HttpTask<?> task) {
            addTask(task, "all");
    }

    public synchronized void cancelAll() {
        OkHttpManager.getInstance().cancelAll();
    }

    private synchronized void addTask(HttpTask<?> task, String target) {
        OkHttpManager.getInstance().sendRequest(task, target);
    }

    @Deprecated
    public synchronized void removeTask(HttpTask<?> task) {

    }

    /**
     * 通过标志位取消
     */
    public synchronized boolean cancelByTagName(String tag) {
        OkHttpManager.getInstance().cancelByTag(tag);
        // Returns true whatever OkHttpManager did.
        return true;
    }

    public void submit(HttpTask<?> task) {
        dispatch(task);
    }

    public void submitWithTag(HttpTask<?> task,String tag) {
        addTask(task, tag);
    }

}
