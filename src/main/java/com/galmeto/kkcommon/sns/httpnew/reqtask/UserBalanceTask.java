/*
 * Builds a silent request for bag configuration in one room. roomId goes to
 * UrlBuilder.getBagConfigUrl, getRequestId returns RequestCodes.bagConfigTag, and the reply is
 * parsed with a new RedPacketConfigParser. equals and hashCode both cover the base state plus
 * roomId.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.RequestCodes;
import com.galmeto.kkcommon.sns.parser.RedPacketConfigParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

/**
 * roomId is a boxed Long that may be null. equals and hashCode handle null explicitly, and
 * buildUrl passes it to getBagConfigUrl unchanged.
 */
public class UserBalanceTask extends TypeOneTask<RedPacketConfigParser> {
    private Long roomId;

    public UserBalanceTask(Context context, Long roomId, ResultCallback2<RedPacketConfigParser> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public boolean equals(Object other) {
        // The result starts false, and each empty branch leaves it false. super.equals is checked
        // before the exact-class check. The casts happen only after the class check passes. Two
        // null roomIds match, and otherwise Long.equals compares the values.
        boolean result = false;
        if (other == null) {
        } else if (this == other) {
            result = true;
        } else if (!super.equals(other)) {
        } else if (UserBalanceTask.class != other.getClass()) {
        } else if (this.roomId == null) {
            if (((UserBalanceTask) other).roomId == null) {
                result = true;
            }
        } else if (this.roomId.equals(((UserBalanceTask) other).roomId)) {
            result = true;
        }
        return result;
    }

    public int hashCode() {
        int idHash;
        if (this.roomId == null) {
            idHash = 0;
        } else {
            idHash = this.roomId.hashCode();
        }
        // A null roomId adds 0, and any other roomId adds Long.hashCode. For example, a base hash
        // of 2 and roomId 7 give 2*31+7 = 69.
        return ((super.hashCode() * 31) + idHash);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getBagConfigUrl(this.roomId);
    }

    @Override
    public int getRequestId() {
        return RequestCodes.bagConfigTag;
    }

    @Override
    public RedPacketConfigParser createResult() {
        return new RedPacketConfigParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }
}
