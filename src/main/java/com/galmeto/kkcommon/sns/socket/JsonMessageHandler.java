package com.galmeto.kkcommon.sns.socket;

import org.json.JSONObject;

/**
 * Handlers that can process additional tags coming
 * from the socket.
 */
public interface JsonMessageHandler {
    /**
     * Handles additional tag
     * @param tag tag value
     * @param json contents of the message as json
     * @return true if this processor can handle the tag, false otherwise
     */
    boolean handle(int tag, JSONObject json);
}
