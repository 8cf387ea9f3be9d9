/*
 * Silent request for one int user id: buildUrl passes it to RoomUrlBuilder.getRewardSubmitUrl, and
 * createResult returns a new TagCodeParser. It shares that parser type with UserSpaceRequest and
 * UserStatusRequest, and has no equals or hashCode of its own.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class UserAssetRequest extends TypeOneTask<TagCodeParser> {

    private int userId;

    public UserAssetRequest(Context ct, ResultCallback2<TagCodeParser> resultCallback2, int id) {
        super(ct, resultCallback2);

        userId = id;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRewardSubmitUrl(userId);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 52050706;
    }
}
