package com.galmeto.meshow.room.socket.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.meshow.room.notice.RoomNotice;

import org.json.JSONObject;

/**
 * Room notice message (tag 10010399): roomId, title, content and linkUrl into a RoomNotice.
 */
public class RoomNoticeParser extends BaseJsonMessage {

    public RoomNotice data;

    public RoomNoticeParser(JSONObject json) {
        super(json);
    }

    public void parse() {
        data = new RoomNotice();
        data.roomId = json.optLong("roomId");
        data.title = json.optString("title");
        data.content = json.optString("content");
        data.linkUrl = json.optString("linkUrl");
    }

    public RoomNotice getData() {
        return data;
    }

    public void release() {
        json = null;
    }
}
