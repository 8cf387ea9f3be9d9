package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.RequestCodes;
import com.galmeto.kkcommon.sns.parser.RedPacketConfigParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

/**
 * userId is a boxed Long that may be null. equals and hashCode handle null explicitly, and
 * buildUrl passes it to getRoomUrl unchanged.
 */
public class UserBalanceTask extends TypeOneTask<RedPacketConfigParser> {
    private Long userId;

    public UserBalanceTask(Context context, Long userId, ResultCallback2<RedPacketConfigParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    /**
     * Two null ids are equal, and null never equals a non-null id. Long.equals is used because ==
     * on boxed Longs compares references outside the cached range -128..127.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other == null) {
        } else if (this == other) {
            result = true;
        } else if (!super.equals(other)) {
        } else if (UserBalanceTask.class != other.getClass()) {
        } else if (this.userId == null) {
            if (((UserBalanceTask) other).userId == null) {
                result = true;
            }
        } else if (this.userId.equals(((UserBalanceTask) other).userId)) {
            result = true;
        }
        return result;
    }

    /**
     * A null id hashes as 0, consistent with the null branch in equals.
     */
    public int hashCode() {
        int idHash;
        if (this.userId == null) {
            idHash = 0;
        } else {
            idHash = this.userId.hashCode();
        }
        return ((super.hashCode() * 31) + idHash);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getRoomUrl(this.userId);
    }

    @Override
    public int getRequestId() {
        return RequestCodes.roomTag;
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
