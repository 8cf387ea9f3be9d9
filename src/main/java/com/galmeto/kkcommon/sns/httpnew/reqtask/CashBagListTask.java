/*
 * Builds a silent request for one page of sent cash bags. Both constructors fill the same fields,
 * but they take the arguments in different orders. buildUrl hands every field, in a fixed order,
 * to UrlBuilder.getSendBagUrl. createResult supplies a new SendRedPacketParser on each call.
 * equals and hashCode cover the same six fields, so they stay consistent with each other.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.RequestCodes;
import com.galmeto.kkcommon.sns.parser.SendRedPacketParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeThreeTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

/**
 * status is set only by the second constructor. Tasks built with the first one keep status 0, and
 * that 0 is passed to getSendBagUrl.
 */
public class CashBagListTask extends TypeThreeTask<SendRedPacketParser> {
    private long bagId;
    /**
     * userId is a boxed Long and may be null. equals and hashCode treat null as an ordinary value.
     */
    private Long userId;
    int status;
    private int pageNo;
    private int size;
    private long timestamp;
    /**
     * enabled goes into the URL but takes no part in equals or hashCode. Two tasks that differ
     * only in enabled compare equal.
     */
    private boolean enabled;

    public CashBagListTask(Context context, ResultCallback2<SendRedPacketParser> callback, Long userId, long bagId, int pageNo, long timestamp, int size, boolean enabled) {
        super(context, callback);
        this.userId = userId;
        this.bagId = bagId;
        this.pageNo = pageNo;
        this.timestamp = timestamp;
        this.size = size;
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object other) {
        // The result starts false. Each empty branch is a failed check that leaves it false. It
        // becomes true only on identity or after every compared field matches. super.equals runs
        // before the class check, and the casts below happen only after the class check has
        // passed.
        boolean result = false;
        if (other == null) {
        } else if (this == other) {
            result = true;
        } else if (!super.equals(other)) {
        } else if (this.getClass() != other.getClass()) {
        } else if (this.pageNo != ((CashBagListTask) other).pageNo) {
        } else if (this.timestamp != ((CashBagListTask) other).timestamp) {
        } else if (this.bagId != ((CashBagListTask) other).bagId) {
        } else if (this.userId == null) {
            if (((CashBagListTask) other).userId != null) {
            } else {
                if (this.status != ((CashBagListTask) other).status) {
                } else if (this.size != ((CashBagListTask) other).size) {
                } else {
                    result = true;
                }
            }
        } else if (!this.userId.equals(((CashBagListTask) other).userId)) {
        } else {
            if (this.status != ((CashBagListTask) other).status) {
            } else if (this.size != ((CashBagListTask) other).size) {
            } else {
                result = true;
            }
        }
        return result;
    }

    public int hashCode() {
        int idHash;
        if (this.userId == null) {
            idHash = 0;
        } else {
            idHash = this.userId.hashCode();
        }
        // Each field is folded in by multiplying the running value by 31 and adding the field's
        // hash. The longs are reduced to 32 bits as high half xor low half. A null userId
        // contributes 0.
        return (((((((((((super.hashCode() * 31) + this.pageNo) * 31) +
                ((int) (this.timestamp ^ (this.timestamp >>> 32)))) * 31) +
                ((int) (this.bagId ^ (this.bagId >>> 32)))) * 31) + idHash) * 31) +
                this.status) * 31) + this.size;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getSendBagUrl(this.userId, this.status, this.bagId, this.pageNo, this.timestamp, this.size, this.enabled);
    }

    @Override
    public int getRequestId() {
        return RequestCodes.sendBagTag;
    }

    @Override
    public SendRedPacketParser createResult() {
        return new SendRedPacketParser();
    }

    /**
     * This constructor takes the callback last and is the one that also takes status.
     */
    public CashBagListTask(Context context, Long userId, int status, long bagId, int pageNo, long timestamp, int size, boolean enabled, ResultCallback2<SendRedPacketParser> callback) {
        super(context, callback);
        this.userId = userId;
        this.status = status;
        this.bagId = bagId;
        this.pageNo = pageNo;
        this.timestamp = timestamp;
        this.size = size;
        this.enabled = enabled;
    }

    @Override
    public boolean isSilent() {
        return true;
    }
}
