package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.okhttp.OkHttpManager;
import com.galmeto.kkcommon.sns.ServerTask;

import java.util.ArrayList;

/**
 * Keeps the requests a screen has started so that it can cancel those still in flight when it
 * goes away (HttpManager2 tags each call with its task's operation code).
 */
public class TaskHolder {
    private final ArrayList<ServerTask> tasks = new ArrayList<>();

    public synchronized void add(ServerTask task) {
        if (task != null) {
            tasks.add(task);
        }
    }

    /** Cancels every held request and forgets them. */
    public synchronized void clear() {
        for (ServerTask task : tasks) {
            OkHttpManager.getInstance().cancelByTag(task.getOperation());
        }
        tasks.clear();
    }
}
