/*
 * Receives lifecycle events, parsed JSON messages, errors and numeric status codes from a socket
 * session.
 */
package pomelo.client.net;

import org.json.JSONObject;

public interface MessageCallback {

    void onSocketStatus(int status, int msgTag);

    void onMessage(JSONObject message);

    void onPrepare();

    void onRelease();

    void onConnected();

    void onError(Exception e);
}
