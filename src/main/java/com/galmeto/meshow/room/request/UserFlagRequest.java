/*
 * Silent request for one user's follow list: buildUrl passes the long user id to
 * RoomUrlBuilder.getUserFollowListUrl, and createResult returns a new UserProfileParser.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;

public class UserFlagRequest extends TypeOneTask<UserProfileParser> {

    private long userId;

    public UserFlagRequest(Context ct, ResultCallback2<UserProfileParser> parser, long userId) {
        super(ct, parser);
        this.userId = userId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserFollowListUrl(userId);
    }

    @Override
    public UserProfileParser createResult() {
        // The parser is always constructed with false; what that flag selects is decided inside
        // UserProfileParser.
        return new UserProfileParser(false);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005043;
    }
}
