/*
 * Silent request that sends a VipItemInfo and a startTime to endTime pair to
 * RoomUrlBuilder.getVipBuyUrl and reads the reply with a new TagCodeParser for the callback.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.okhttp.bean.VipItemInfo;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class VipItemRequest extends TypeOneTask<TagCodeParser> {

    public VipItemRequest(Context context, VipItemInfo vipItem, long startTime, long endTime, ResultCallback2<TagCodeParser> callback) {
        super(context, callback);
        this.vipItem = vipItem;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Kept by reference, so changes to the item before buildUrl runs show up in the URL.
     */
    private VipItemInfo vipItem;
    /**
     * The two times are passed through unchanged; nothing here checks that startTime precedes
     * endTime.
     */
    private long startTime;
    private long endTime;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getVipBuyUrl(vipItem, startTime, endTime);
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
        return 10005010;
    }
}
