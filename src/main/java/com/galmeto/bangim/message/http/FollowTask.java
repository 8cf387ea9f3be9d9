/*
 * Follow request task. It builds the follow URL for the target user and parses the reply with
 * EmptyTagResponse. Two tasks are equal when the base task is equal and the target user id
 * matches.
 */
package com.galmeto.bangim.message.http;

import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;

public class FollowTask extends HttpTask<EmptyTagResponse> {

    long userId;

    @Override
    public EmptyTagResponse createResult() {
        return new EmptyTagResponse();
    }

    public FollowTask(long userId) {
        this.userId = userId;
    }

    public FollowTask(long userId, ResultCallback2<EmptyTagResponse> resultCallback) {
        super(resultCallback);
        this.userId = userId;
    }

    @Override
    public int getRequestId() {
        return 55010006;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        FollowTask that = (FollowTask) o;

        return userId == that.userId;
    }

    @Override
    public String buildUrl() {
        return ImUrlBuilder.buildFollowUrl(this.userId);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by XOR of its halves. For userId 2^32+5 the halves are
        // 1 and 5, giving 4.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }
}
