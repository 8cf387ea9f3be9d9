package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.RoomPushUrlParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class MemberStatusTask extends TypeOneTask<RoomPushUrlParser> {
    private long userId;
    private int mode2;
    private int roomId;

    public MemberStatusTask(long userid, int mode, int roomId, ResultCallback2<RoomPushUrlParser> callback) {
        super(callback);
        this.userId = userid;
        this.mode2 = mode;
        this.roomId = roomId;
    }

    /**
     * Equal when base equality, userId and mode2 all match. roomId takes no part, so tasks that
     * differ only in roomId count as equal.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other == null) {
        } else if ((!super.equals(other)) || (this.userId != ((MemberStatusTask) other).userId) || (this.mode2 != ((MemberStatusTask) other).mode2)) {
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getCdnUrl(this.userId, this.mode2, this.roomId);
    }

    @Override
    public RoomPushUrlParser createResult() {
        return new RoomPushUrlParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 60001004;
    }
}
