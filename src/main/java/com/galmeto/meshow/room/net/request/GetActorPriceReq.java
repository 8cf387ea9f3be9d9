package com.galmeto.meshow.room.net.request;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.GetActorParser;

/**
 * The one-to-one price of an actor.
 */
public class GetActorPriceReq extends TypeOneTask<GetActorParser> {
    private final long actorId;

    public GetActorPriceReq(ResultCallback2<GetActorParser> callback, long actorId) {
        super(callback);
        this.actorId = actorId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getActorInfoUrl(actorId);
    }

    @Override
    public GetActorParser createResult() {
        return new GetActorParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50001106;
    }
}
