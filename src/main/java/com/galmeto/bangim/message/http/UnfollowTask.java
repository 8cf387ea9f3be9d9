/*
 * Unfollow request task. It builds the unfollow URL for the stored target user and parses the
 * reply with TagCodeResponse, which returns the TagCode or -1.
 */
package com.galmeto.bangim.message.http;

import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;

public class UnfollowTask extends HttpTask<TagCodeResponse> {

    private long userId;

    public UnfollowTask(long userId, ResultCallback2<TagCodeResponse> callback) {
        super(callback);
        this.userId = userId;
    }

    @Override
    public String buildUrl() {
        return ImUrlBuilder.buildUnfollowUrl(this.userId);
    }

    @Override
    public TagCodeResponse createResult() {
        return new TagCodeResponse();
    }

    @Override
    public int getRequestId() {
        return 55010007;
    }
}
