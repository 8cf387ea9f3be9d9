package com.galmeto.kkcommon.sns.socket;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * WebSocket client that forwards its callbacks to a {@link SocketListener}.
 */
public class SocketClient extends WebSocketClient {
    private SocketListener listener;

    /**
     * Throws URISyntaxException for a malformed uri. Uses Draft_6455, the RFC 6455 protocol, sends
     * no extra headers, and passes timeout as the connect timeout.
     */
    public SocketClient(String uri, int timeout) throws URISyntaxException {
        super(new URI(uri), new Draft_6455(), null, timeout);
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is cleared before close(), so the close this triggers is never reported to it.
     */
    public void release() {
        listener = null;
        close();
    }

    /**
     * Only detaches the listener; the connection stays open and later events are dropped.
     */
    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // local copy, the listener may be cleared from another thread
        SocketListener listener = this.listener;
        if (listener != null) {
            listener.onClose(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception e) {
        // Reads the field once into a local, for the same reason as in onClose.
        SocketListener listener = this.listener;
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void onMessage(final String message) {
        SocketListener listener = this.listener;
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        SocketListener listener = this.listener;
        if (listener != null) {
            listener.onOpen();
        }
    }
}
