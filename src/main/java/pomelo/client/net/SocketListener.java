/*
 * Events that PomeloWebSocket forwards to its listener: close, text, error and an accepted
 * handshake.
 */
package pomelo.client.net;

public interface SocketListener {
    void onClose(int code, String reason, boolean remote);

    void onMessage(String message);

    void onError(Exception ex);

    void onOpen();
}
