/*
 * Handles message type 10010250 by reading the room mode, screen type, live time and room source
 * from the body. These are put into a ParseResultHolder through an anonymous BaseRequest submitted
 * to the CallbackRegistry. Any other message type is only logged, and handle returns false for it.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.socket.JsonMessageHandler;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomModeFilter implements JsonMessageHandler {


    @Override
    public boolean handle(int messageType, JSONObject body) {
        DebugLog.verbose("RoomModeFilter"," ==RoomModeFilter = "+body);
        switch (messageType) {
            case 10010250:
                return sendRoomMode(body);
        }
        return false;
    }

    private boolean sendRoomMode(JSONObject object) {
        // Defaults to 0 when "a" is missing; getInt throws when the value cannot be read as an
        // int, and the catch leaves mode at 0.
        int mode = 0;
        if (object.has("a")) {
            try {
                mode = object.getInt("a");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A missing screenType counts as 1. For example, {"a":2,"screenType":2} gives count 2 and
        // enabled false, while {"a":2} gives enabled true.
        final int screenType = object.optInt("screenType", 1);

        // optLong yields 0 when liveTime is absent or cannot be read as a number.
        final long liveTime = object.optLong("liveTime");
        final int roomSource = object.optInt("roomSource",0);
        // Copied into a final local so the anonymous request can capture it, since mode is
        // reassigned above.
        final int finalMode = mode;
        BaseRequest ret = new BaseRequest() {

            @Override
            public int getRequestId() {
                return -65534;
            }

            @Override
            public ParseResultHolder createResult() {
                ParseResultHolder parseResult = new ParseResultHolder();
                parseResult.setCount(finalMode);
                parseResult.setEnabled(screenType == 1);
                parseResult.setTimestamp(liveTime);
                // The two raw values are also stored by key, so a receiver can read screenType
                // itself rather than only the enabled flag.
                parseResult.storeValue("roomSource",roomSource);
                parseResult.storeValue("screenType",screenType);
                return parseResult;
            }
        };

        CallbackRegistry.getInstance().submitRequest(ret);

        return true;
    }
}
