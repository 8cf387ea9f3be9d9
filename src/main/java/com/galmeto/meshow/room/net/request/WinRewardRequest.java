package com.galmeto.meshow.room.net.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.WinRewardInfoBean;

/**
 * The latest reward winners of a room's actor.
 */
public class WinRewardRequest extends TypeOneTask<GenericParser<WinRewardInfoBean>> {
    private final int roomId;

    public WinRewardRequest(Context context, ResultCallback2<GenericParser<WinRewardInfoBean>> callback, int roomId) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getActorRewardUrl(roomId);
    }

    @Override
    public GenericParser<WinRewardInfoBean> createResult() {
        return new GenericParser<WinRewardInfoBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51050801;
    }
}
