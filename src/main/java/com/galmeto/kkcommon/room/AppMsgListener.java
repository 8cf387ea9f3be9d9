package com.galmeto.kkcommon.room;

/**
 * Takes a message that a panel wants sent to the room (the gift panel's requests, as JSON text)
 * and passes it to the room's socket.
 */
public interface AppMsgListener {
    void sendAppMsg(String json);
}
