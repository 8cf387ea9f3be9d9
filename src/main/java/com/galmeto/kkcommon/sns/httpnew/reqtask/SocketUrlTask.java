/*
 * Requests a signed socket URL for one user and parses the reply with RoomSocketParser. It is the
 * only task in this group whose isSilent returns false, and, like LongKeyTask, it adds its id
 * field to equals and hashCode.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.RoomSocketParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.DebugLog;

public class SocketUrlTask extends TypeOneTask<RoomSocketParser> {
    private long userId;

    public SocketUrlTask(long userId, ResultCallback2<RoomSocketParser> l) {
        super(l);
        this.userId = userId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        // The base class must agree first; only after that are the exact class and userId checked.
        if (!super.equals(obj))
            return false;
        if (SocketUrlTask.class != obj.getClass())
            return false;
        SocketUrlTask other = (SocketUrlTask) obj;
        return userId == other.userId;
    }

    @Override
    public int hashCode() {
        int res = super.hashCode() * 31;
        // Same 64-bit fold as LongKeyTask: userId 0x100000005 gives 1 ^ 5 = 4, added to 31 times
        // the base hash.
        return res + (int) (userId ^ (userId >>> 32));
    }

    @Override
    public String buildUrl() {
        String socketUrl = UrlBuilder.getSignedUrl(userId);
        // The full signed URL is written to the verbose log before it is returned.
        DebugLog.verbose("hsw", "request socket url" + socketUrl);
        return socketUrl;
    }

    @Override
    public RoomSocketParser createResult() {
        return new RoomSocketParser();
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public int getRequestId() {
        return 123;
    }
}
