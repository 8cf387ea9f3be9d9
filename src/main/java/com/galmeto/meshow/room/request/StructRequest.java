package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.struct.WithdrawInfo;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

/**
 * Silent request that hands the whole WithdrawInfo to the URL builder; the reply is read by
 * TagCodeParser. The location is kept by reference, so changes to it made before buildUrl runs
 * appear in the URL.
 */
public class StructRequest extends TypeOneTask<TagCodeParser> {
    public StructRequest(Context context, ResultCallback2<TagCodeParser> callback,WithdrawInfo location) {
        super(context, callback);
        this.location = location;
    }

    private WithdrawInfo location;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getWithdrawUrl(location);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51020318;
    }
}
