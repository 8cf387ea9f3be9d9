package com.galmeto.meshow.room.net.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.WeekGiftRankingParser;

/**
 * One page of the weekly gift star rank of one rank type.
 */
public class UserRankListRequest extends TypeOneTask<WeekGiftRankingParser> {
    private final int rankType;
    private final int pageIndex;
    private final int pageSize;

    public UserRankListRequest(Context context, int rankType, int pageIndex, int pageSize, ResultCallback2<WeekGiftRankingParser> callback) {
        super(context, callback);
        this.rankType = rankType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getTypeListUrl(rankType, pageIndex, pageSize);
    }

    @Override
    public WeekGiftRankingParser createResult() {
        return new WeekGiftRankingParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10002073;
    }
}
