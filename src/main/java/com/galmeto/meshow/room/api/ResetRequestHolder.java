package com.galmeto.meshow.room.api;

import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.meshow.room.request.TaskHolder;

/**
 * A screen's holder of HttpManager2 requests: its callers add tasks under three names and drop
 * them under three, all of which cancel what is still running.
 */
public class ResetRequestHolder extends TaskHolder {

    public void addTask(ServerTask task) {
        add(task);
    }

    public void sendRequest(ServerTask task) {
        add(task);
    }

    public void release() {
        clear();
    }

    public void reset() {
        clear();
    }
}
