package com.galmeto.kkpush.room.handler;

import com.galmeto.kkcommon.sns.socket.JsonMessageHandler;
import com.galmeto.kkcommon.sns.parser2.RoomInfoParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.struct.RoomInfo3;

import org.json.JSONObject;

public class RoomInfoHandler implements JsonMessageHandler {
    @Override
    public boolean handle(int type, JSONObject data) {
        RoomInfoParser parser = new RoomInfoParser(data);
        parser.loadRoomOwner();
        // Dispatches a clone of the parsed owner info, not the parser's own instance, so receivers
        // do not hold the object the parser built.
        RoomInfo3 info = parser.getOwnerInfo().clone();
        // the room the socket is in (the actor's own, or the program room it moved up to)
        info.setRoomId(data.optLong("roomId"));
        CallbackRegistry.getInstance().sendRequest("BaseKKPushRoom", -65533, new RoomInfo3[]{info});
        // Always reports the message as handled, even when the data carried no owner.
        return true;
    }
}
