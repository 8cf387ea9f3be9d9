/*
 * Reads isRequest from the message, treating a missing value as 0, and posts true only when it
 * equals 1, under id -65500 to the BaseKKPushRoom callback; it always reports the message handled.
 */
package com.galmeto.kkpush.room.handler;

import com.galmeto.kkcommon.sns.socket.JsonMessageHandler;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.json.JSONObject;

public class RequestFlagHandler implements JsonMessageHandler {
    @Override
    public boolean handle(int type, JSONObject data) {
        int isRequest = data.optInt("isRequest", 0);
        CallbackRegistry.getInstance().sendRequest("BaseKKPushRoom", -65500, new Boolean[]{1 == isRequest});
        return true;
    }
}
