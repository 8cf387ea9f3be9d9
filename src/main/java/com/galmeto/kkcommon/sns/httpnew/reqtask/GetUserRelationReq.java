/*
 * Silent request for one user's relation data, parsed by a FollowCountParser that is given the
 * same user ID. equals and hashCode extend the superclass versions with userId. Two requests are
 * equal only if the superclass says so and the exact class and user ID match.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.FollowCountParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class GetUserRelationReq extends TypeOneTask<FollowCountParser> {
    private long userId;

    /**
     * No callback here; the superclass receives only the Context.
     */
    public GetUserRelationReq(Context context, long userId) {
        super(context);
        this.userId = userId;
    }

    public GetUserRelationReq(Context context, ResultCallback2<FollowCountParser> callback, long userId) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if(null == o)
            return false;

        if(this == o)
            return true;

        if(!super.equals(o)) {
            return false;
        } else if(GetUserRelationReq.class != o.getClass()) {
            return false;
        } else {
            GetUserRelationReq that = (GetUserRelationReq)o;
            return (long) this.userId == that.userId;
        }
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash *= 31;
        // Folds the 64-bit ID into 32 bits as Long.hashCode does, then adds it to 31 times the
        // superclass hash.
        hash = hash + (int)(this.userId ^ (this.userId >>> 32));
        return hash;
    }
    @Override
    public String buildUrl() {
        return UrlBuilder.getUserRelationUrl(userId);
    }

    @Override
    public FollowCountParser createResult() {
        return new FollowCountParser(userId);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10003002;
    }
}
