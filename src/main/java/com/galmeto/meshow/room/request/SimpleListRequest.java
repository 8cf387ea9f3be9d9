/*
 * Silent request with no arguments that fetches the share address from RoomUrlBuilder and parses
 * the reply with a new DeviceListParser on each createResult call.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.DeviceListParser;

public class SimpleListRequest extends TypeOneTask<DeviceListParser> {

    public SimpleListRequest(Context context, ResultCallback2<DeviceListParser> resultCallback2)
    {
        super(context, resultCallback2);
    }

    /**
     * No fields are kept, so every instance builds the same URL.
     */
    @Override
    public String buildUrl()
    {
        return RoomUrlBuilder.getShareUrl();
    }

    @Override
    public DeviceListParser createResult()
    {
        return new DeviceListParser();
    }
    @Override
    public boolean isSilent() {return true;}
    @Override
    public int getRequestId() {
        return 50001029;
    }
}
