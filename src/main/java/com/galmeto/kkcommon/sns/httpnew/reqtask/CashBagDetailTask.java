/*
 * Builds a silent request for the details of one cash bag, given a user id and a bag id. The class
 * fills in the TypeThreeTask hooks. buildUrl passes both ids to UrlBuilder.getGrabBagUrl,
 * getRequestId returns RequestCodes.grabBagTag, and createResult makes a new typed parser. equals
 * and hashCode both cover the base state plus userId and bagId. Two tasks for the same user and
 * bag therefore compare equal and hash alike.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.RequestCodes;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeThreeTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.struct.CashBagDetailBean;

public class CashBagDetailTask extends TypeThreeTask<GenericParser<CashBagDetailBean>> {
    long userId;
    String bagId;

    public CashBagDetailTask(Context context, long userId, String bagId, ResultCallback2<GenericParser<CashBagDetailBean>> callback) {
        super(context, callback);
        this.userId = userId;
        this.bagId = bagId;
    }

    @Override
    public boolean equals(Object other) {
        // The result starts true, and each failed check clears it. The identity branch is empty on
        // purpose, so the same object falls through still true.
        boolean result = true;
        if (other == null) {
            result = false;
        } else if (this == other) {
        } else if (!super.equals(other)) {
            result = false;
        } else if (this.getClass() != other.getClass()) {
            result = false;
        } else if (this.userId != ((CashBagDetailTask) other).userId) {
            result = false;
        } else {
            // A null bagId matches only another null bagId. A non-null bagId is compared with
            // String.equals.
            if (this.bagId == null) {
                if (((CashBagDetailTask) other).bagId != null) {
                    result = false;
                }
            } else if (!this.bagId.equals(((CashBagDetailTask) other).bagId)) {
                result = false;
            }
        }
        return result;
    }

    public int hashCode() {
        int bagHash;
        if (this.bagId == null) {
            bagHash = 0;
        } else {
            bagHash = this.bagId.hashCode();
        }
        // The long userId is folded to 32 bits by xoring its high and low halves. For example,
        // userId 4294967296 (1<<32) gives 1. A null bagId adds 0.
        return (((super.hashCode() * 31) + ((int) (this.userId ^ (this.userId >>> 32)))) * 31) + bagHash;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getGrabBagUrl(this.userId, this.bagId);
    }

    @Override
    public int getRequestId() {
        return RequestCodes.grabBagTag;
    }

    @Override
    public GenericParser<CashBagDetailBean> createResult() {
        // The empty braces make an anonymous subclass. Its declaration records CashBagDetailBean
        // as the type argument, so the argument is readable by reflection.
        return new GenericParser<CashBagDetailBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }
}
