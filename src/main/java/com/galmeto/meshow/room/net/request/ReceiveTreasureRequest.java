package com.galmeto.meshow.room.net.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

/**
 * Claims the reward of one treasure for the current user.
 */
public class ReceiveTreasureRequest extends TypeOneTask<TagCodeParser> {
    private final int treasureId;

    public ReceiveTreasureRequest(Context context, ResultCallback2<TagCodeParser> callback, int treasureId) {
        super(context, callback);
        this.treasureId = treasureId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRewardClaimUrl(treasureId);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public int getRequestId() {
        return 51050704;
    }
}
