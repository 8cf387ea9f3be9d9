/*
 * Silent, paged praise-list request whose user id is not stored. It is read from CommonSetting
 * each time buildUrl runs, so the URL follows whichever user is current at that moment. The page
 * index, type and page size are passed with it to RoomUrlBuilder.getPraiseListUrl, and
 * createResult returns an empty anonymous GenericParser subclass.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.UserMessageListBean;

public class UserMessageListRequest extends TypeOneTask<GenericParser<UserMessageListBean>> {
    private int pageIndex;
    private int pageSize;
    private int type;

    public UserMessageListRequest(Context ct, ResultCallback2<GenericParser<UserMessageListBean>> resultCallback2, int type, int index, int size) {
        super(ct, resultCallback2);

        this.type = type;
        pageIndex = index;
        pageSize = size;
    }

    @Override
    public String buildUrl() {
        long userId = CommonSetting.getInstance().getCurrentUserId();

        // The order here is index, type, size, unlike the constructor's order of type, index,
        // size.
        return RoomUrlBuilder.getPraiseListUrl(userId, pageIndex, type, pageSize);
    }

    @Override
    public GenericParser<UserMessageListBean> createResult() {
        return new GenericParser<UserMessageListBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50006101;
    }
}
