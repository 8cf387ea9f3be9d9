package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class LongTripleTask extends TypeOneTask<RoomParser> {
    private long userId;
    private long actorId;
    private long seasonId;

    /**
     * No id is checked here; whatever the caller passes, including 0, goes into the URL.
     */
    public LongTripleTask(Context context, ResultCallback2<RoomParser> l, long userId, long actorId, long seasonId) {
        super(context, l);
        this.userId = userId;
        this.actorId = actorId;
        this.seasonId = seasonId;
    }

    @Override
    public String buildUrl() {
        // userId, actorId and seasonId are all long and passed in constructor order; swapping any
        // two still compiles.
        return UrlBuilder.getBlacklistUrl(userId, actorId, seasonId);
    }

    @Override
    public RoomParser createResult() {
        return new RoomParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51011002;
    }
}
