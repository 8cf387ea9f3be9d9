package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.CheckInParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

/**
 * Silent request keyed by taskId. equals and hashCode both include the id, so requests for different
 * tasks are never treated as the same task.
 */
public class UserDetailTask extends TypeOneTask<CheckInParser> {
    private long taskId;

    public UserDetailTask(Context context, long taskId) {
        super(context);
        this.taskId = taskId;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getTaskRewardUrl(this.taskId);
    }

    /**
     * These result codes are passed to the base task as excluded codes. The three large values
     * exceed Integer.MAX_VALUE (2147483647), so they need the L suffix.
     */
    @Override
    public long[] getExcludedCodes() {
        return new long[]{0, 5101030202L, 5101030204L, 5101030304L};
    }

    @Override
    public CheckInParser createResult() {
        return new CheckInParser();
    }

    public UserDetailTask(Context context, long taskId, ResultCallback2<CheckInParser> callback) {
        super(context, callback);
        this.taskId = taskId;
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51010302;
    }

    /**
     * The exact class is compared, so a subclass instance never equals this task. Base equality is
     * checked before taskId.
     */
    public boolean equals(Object other) {
        boolean result = true;
        if (this == other) return result;
        if (other == null) {
            result = false;
        } else if (UserDetailTask.class != other.getClass()) {
            result = false;
        } else if (!super.equals(other)) {
            result = false;
        } else if (this.taskId == ((UserDetailTask) other).taskId) {
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Folds the 64-bit id into 32 bits by XORing its halves. For example, high half 1 and low half
     * 5 give 1 ^ 5 = 4.
     */
    public int hashCode() {
        return ((super.hashCode() * 31) + ((int) (this.taskId ^ (this.taskId >>> 32))));
    }
}
