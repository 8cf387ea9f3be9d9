/*
 * Requests one group's room detail through getRoomDetailUrl and parses the reply with
 * CashBagListParser. equals and hashCode add groupId on top of the base class's own, so two tasks
 * match only when the base class agrees and their groupId values are equal.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.CashBagListParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.sns.RequestCodes;

public class LongKeyTask extends TypeOneTask<CashBagListParser> {
    private long groupId;

    /**
     * groupId is a boxed Long unboxed into the long field, so passing null throws
     * NullPointerException here.
     */
    public LongKeyTask(Long groupId, ResultCallback2<CashBagListParser> l) {
        super(l);
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (!super.equals(obj))
            return false;
        // The class must match exactly, so a subclass instance never equals a LongKeyTask.
        if (LongKeyTask.class != obj.getClass())
            return false;
        LongKeyTask other = (LongKeyTask) obj;
        return groupId == other.groupId;
    }

    @Override
    public int hashCode() {
        int res = super.hashCode() * 31;
        // Folds the 64-bit id into an int by XOR of its two halves: groupId 0x100000002 gives 1 ^
        // 2 = 3, added to 31 times the base hash.
        return res + (int) (groupId ^ (groupId >>> 32));
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getRoomDetailUrl(groupId);
    }

    @Override
    public int getRequestId() {
        return RequestCodes.roomDetailTag;
    }

    @Override
    public CashBagListParser createResult() {
        return new CashBagListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }
}
