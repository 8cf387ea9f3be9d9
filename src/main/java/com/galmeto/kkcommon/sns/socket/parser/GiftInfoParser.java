package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

/**
 * A gift passed from one user to another (tag 10010324): "fromUserId", "toUserId" and "giftId".
 */
public class GiftInfoParser extends BaseJsonMessage {
    private long fromUserId;
    private long toUserId;
    private int giftId;

    public GiftInfoParser(JSONObject jo) {
        super(jo);
    }

    public void parse() {
        if (json == null) {
            return;
        }
        fromUserId = json.optLong("fromUserId");
        toUserId = json.optLong("toUserId");
        giftId = json.optInt("giftId");
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public int getGiftId() {
        return giftId;
    }
}
