package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.UserLiveListParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

/**
 * One page of a user's live records, the records before timestamp.
 */
public class GetUserLiveListReq extends TypeOneTask<UserLiveListParser> {
    private final String token;
    private final long userId;
    private final long timestamp;
    private final int pageIndex;

    public GetUserLiveListReq(Context context, ResultCallback2<UserLiveListParser> callback, String token,
                              long userId, long timestamp, int pageIndex) {
        super(context, callback);
        this.token = token;
        this.userId = userId;
        this.timestamp = timestamp;
        this.pageIndex = pageIndex;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getUserLiveListUrl(token, userId, timestamp, pageIndex);
    }

    @Override
    public UserLiveListParser createResult() {
        return new UserLiveListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51010210;
    }
}
