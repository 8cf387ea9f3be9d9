/*
 * Requests a room list from two integers through RoomUrlBuilder.getRoomListUrl, parsed by a
 * RecommendRoomParser. The two constructors differ only in whether a Context reaches TypeOneTask.
 * Arguments move between names on the way in: roomCount is stored in width and the width argument
 * in height. buildUrl then passes width before height, so the URL receives roomCount first and the
 * width argument second.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.RecommendRoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class SizeRequest extends TypeOneTask<RecommendRoomParser> {
    public SizeRequest(Context context, ResultCallback2<RecommendRoomParser> callback, int roomCount, int width) {
        super(context, callback);
        this.width = roomCount;
        this.height = width;
    }

    private int width;

    private int height;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRoomListUrl(width, height);
    }

    @Override
    public RecommendRoomParser createResult() {
        return new RecommendRoomParser();
    }

    public SizeRequest(ResultCallback2<RecommendRoomParser> callback, int roomCount, int width) {
        // Same field mapping as the Context constructor, with only the callback passed up.
        super(callback);
        this.width = roomCount;
        this.height = width;
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 55000001;
    }
}
