package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.RecordListParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class LongParamsTask extends TypeOneTask<RecordListParser> {
    private long roomId;
    private long anchorId;
    private long familyId;
    private long targetId;

    /**
     * Ids are stored without checks, so 0 or negative values reach the URL unchanged.
     */
    public LongParamsTask(Context context, ResultCallback2<RecordListParser> l, long roomId, long anchorId, long familyId, long targetId) {
        super(context, l);
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.familyId = familyId;
        this.targetId = targetId;
    }

    @Override
    public String buildUrl() {
        // The four longs go to getBillListUrl in constructor order; since they share one type, a
        // swapped pair still compiles.
        return UrlBuilder.getBillListUrl(roomId, anchorId, familyId, targetId);
    }

    @Override
    public RecordListParser createResult() {
        return new RecordListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005016;
    }
}
