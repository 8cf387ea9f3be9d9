package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.struct.BoundAccount;

/**
 * The accounts of other platforms bound to the current user.
 */
public class BoundAccountsRequest extends TypeOneTask<GenericParser<BoundAccount>> {

    public BoundAccountsRequest(Context context, ResultCallback2<GenericParser<BoundAccount>> callback) {
        super(context, callback);
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserRelationUrl();
    }

    @Override
    public GenericParser<BoundAccount> createResult() {
        return new GenericParser<BoundAccount>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10001043;
    }
}
