/*
 * Handles a room-info socket message: it logs two timing points, parses the body with
 * RoomInfoParser, and loads the room owner. The owner's RoomInfo3 is wrapped in an anonymous
 * BaseRequest whose createResult puts it into a ParseResultHolder as the payload. That request is
 * handed to the CallbackRegistry singleton, so whoever listens for this request id receives the
 * room info.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.socket.JsonMessageHandler;
import com.galmeto.kkcommon.sns.parser2.RoomInfoParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.TimeTracker;

import org.json.JSONObject;

public class RoomInfoFilter implements JsonMessageHandler {


    @Override
    public boolean handle(int messageType, JSONObject body) {
        // Both elapsed-time keys are logged before parsing starts, so the recorded times do not
        // include the parse.
        TimeTracker.logElapsed("ws_roomInfo_cost");
        TimeTracker.logElapsed("click_to_ui");
        RoomInfoParser infoParser = new RoomInfoParser(body);
        infoParser.loadRoomOwner();
        // loadRoomOwner must run before getOwnerInfo, which is read here.
        final RoomInfo3 roomInfo = infoParser.getOwnerInfo().clone();
        BaseRequest ret = new BaseRequest() {

            @Override
            public int getRequestId() {
                return -65533;
            }

            @Override
            public ParseResultHolder createResult() {
                ParseResultHolder holder = new ParseResultHolder();
                holder.setPayload(roomInfo);
                return holder;
            }

            @Override
            public boolean isSilent() {
                return false;
            }
        };

        CallbackRegistry.getInstance().submitRequest(ret);
        // Returns true for every message, whether or not the body held owner data.
        return true;
    }


}
