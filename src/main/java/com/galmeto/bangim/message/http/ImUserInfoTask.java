/*
 * User-info request task. It builds the lookup URL for one user id, logs it as a warning, and
 * parses the reply into a UserListResponse. Two tasks are equal when the base task is equal and
 * the ids match.
 */
package com.galmeto.bangim.message.http;

import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.util.DebugLog;

public class ImUserInfoTask extends HttpTask<UserListResponse> {

    private long userId;

    public ImUserInfoTask(long userId, ResultCallback2<UserListResponse> resultCallback) {
        super(resultCallback);
        this.userId = userId;
    }

    @Override
    public String buildUrl() {
        String url = ImUrlBuilder.buildUserInfoUrl(userId);
        // The logged URL carries all encoded parameters, including the requested user id, version
        // and locale.
        DebugLog.warn("ImUserinfoTask", "url = " + url);
        return url;
    }

    @Override
    public UserListResponse createResult() {
        return new UserListResponse();
    }

    @Override
    public int getRequestId() {
        return 50001010;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ImUserInfoTask that = (ImUserInfoTask) o;

        return userId == that.userId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same 64-bit fold as FollowTask: the high and low halves are XORed before the
        // 31-multiplier combine.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }
}
