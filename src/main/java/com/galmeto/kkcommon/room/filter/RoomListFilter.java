/*
 * Parses an actor's info from a room-list message with ActorInfoParser. It sends the resulting
 * UserInfo, wrapped in a one-element array, to the registry under the tag "BaseKKRoom" and a fixed
 * request id. It always returns false.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.sns.socket.JsonMessageHandler;
import com.galmeto.kkcommon.sns.parser2.ActorInfoParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.struct.UserInfo;

import org.json.JSONObject;

public class RoomListFilter implements JsonMessageHandler {

    @Override
    public boolean handle(int messageType, JSONObject body) {
        ActorInfoParser parser = new ActorInfoParser(body);
        parser.parse();
        CallbackRegistry.getInstance().sendRequest("BaseKKRoom",
                -65486,
                new UserInfo[]{parser.actorInfo});

        return false;
    }
}
