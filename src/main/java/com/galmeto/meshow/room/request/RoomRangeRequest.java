/*
 * Silent request that sends roomId, mode3, level and the startTime to endTime range to
 * RoomUrlBuilder.getPrivateMsgUrl. The same level value is also handed to the MessageBoxParser
 * that createResult builds, so the URL and the parser agree on it.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.MessageBoxParser;

public class RoomRangeRequest extends TypeOneTask {


    int roomId;
    int mode3;
    int level;
    long startTime;
    long endTime;


    public RoomRangeRequest(Context context, int roomId, int mode3, int level, long startTime, long endTime, ResultCallback2<MessageBoxParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.mode3 = mode3;
        this.level = level;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public JsonParser createResult() {
        // A new parser per call; level is read from the field, so the parser gets the value given
        // to the constructor.
        return new MessageBoxParser(level);
    }


    @Override
    public String buildUrl() {


        return RoomUrlBuilder.getPrivateMsgUrl(roomId, mode3, level, startTime, endTime);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50006104;
    }
}
