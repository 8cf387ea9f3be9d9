/*
 * Describes a silent request for one task's detail by id, with the reply read by
 * TaskCheckInParser; the base TypeOneTask calls buildUrl, createResult and the other overrides to
 * run it.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TaskCheckInParser;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class FetchByIdTask extends TypeOneTask<TaskCheckInParser> {
    private long taskId;

    /**
     * Only the context goes to the base class; no result callback is passed.
     */
    public FetchByIdTask(Context context, long taskId) {
        super(context);
        this.taskId = taskId;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getTaskDetailUrl(taskId);
    }

    @Override
    public long[] getExcludedCodes() {
        // A new array is built on every call, so one caller changing its copy cannot affect
        // another.
        return new long[]{0L, 5101030304L};
    }

    @Override
    public TaskCheckInParser createResult() {
        return new TaskCheckInParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51010303;
    }
}
