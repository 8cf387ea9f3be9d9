/*
 * Receives the open, text message, close and error events that SocketClient forwards.
 */
package com.galmeto.kkcommon.sns.socket;

public interface SocketListener {
    public void onOpen();
    public void onMessage(String message);
    public void onClose(int code, String reason, boolean remote);
    public void onError(Exception e);
}
