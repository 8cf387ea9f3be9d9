/*
 * Defines a request task for a user id and a type: buildUrl passes both to
 * RoomUrlBuilder.getRoomSourceUrl, createResult supplies a fresh parser for ActorAuthInfo, and the
 * parsed reply goes to the caller's callback. It reports true for isSilent and returns a fixed
 * request id.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeThreeTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.ActorAuthInfo;

public class ActorAuthRequest extends TypeThreeTask<GenericParser<ActorAuthInfo>> {

    private long userId;
    private int type;

    public ActorAuthRequest(Context context, long userId, int type, ResultCallback2<GenericParser<ActorAuthInfo>> callback) {
        super(context, callback);
        this.userId = userId;
        this.type = type;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRoomSourceUrl(userId, type);
    }

    @Override
    public GenericParser<ActorAuthInfo> createResult() {
        // The empty anonymous subclass keeps ActorAuthInfo in its class signature, where
        // reflection can read it. A plain instance would lose that type argument to erasure.
        return new GenericParser<ActorAuthInfo>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51020305;
    }
}
