/*
 * Builds a silent request from userId, cdnType and type through UrlBuilder.getCdnUrl and parses
 * the reply with a new RoomPushUrlParser. hashCode is not overridden here, so it comes from the
 * base class.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.RoomPushUrlParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class MemberStatusTask extends TypeOneTask<RoomPushUrlParser> {
    private long userId;
    private int cdnType;
    private int type;

    public MemberStatusTask(long userId, int cdnType, int type, ResultCallback2<RoomPushUrlParser> callback) {
        super(callback);
        this.userId = userId;
        this.cdnType = cdnType;
        this.type = type;
    }

    /**
     * Equal when base equality, userId and cdnType all match. type takes no part, so tasks that
     * differ only in type count as equal.
     */
    @Override
    public boolean equals(Object other) {
        // The || chain stops at the first mismatch. other is cast to MemberStatusTask only after
        // super.equals has returned true, and there is no getClass check in this method.
        boolean result = false;
        if (other == null) {
        } else if ((!super.equals(other)) || (this.userId != ((MemberStatusTask) other).userId) || (this.cdnType != ((MemberStatusTask) other).cdnType)) {
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public String buildUrl() {
        // type does affect the URL, so two tasks that compare equal can still build different
        // URLs.
        return UrlBuilder.getCdnUrl(this.userId, this.cdnType, this.type);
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
