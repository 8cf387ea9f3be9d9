/*
 * Pairs an owner id with a room key string. buildUrl hands both to RoomUrlBuilder.getExchangeUrl,
 * createResult supplies a MoneyParser, and the callback passed to TypeOneTask gets the parsed
 * result. There is no equality override, so the base task decides when two requests match.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.MoneyParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;

public class RoomKeyRequest extends TypeOneTask<MoneyParser> {

    public RoomKeyRequest(Context context, long ownerId, String srcRoomId, ResultCallback2<MoneyParser> callback) {
        super(context, callback);
        this.ownerId = ownerId;
        // The srcRoomId argument is stored as roomKey with no null check and passed second to the
        // URL builder.
        this.roomKey = srcRoomId;
    }

    private long ownerId;

    private String roomKey;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getExchangeUrl(ownerId, roomKey);
    }

    @Override
    public MoneyParser createResult() {
        return new MoneyParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51020202;
    }
}
