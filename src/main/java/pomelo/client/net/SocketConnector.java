/*
 * Keeps at most one SocketSession and exposes connect, send and disconnect on it, with send and
 * connect returning this for chaining. connect replaces any session that is not CONNECTED. Once
 * the handshake is accepted, the new session's ready callback runs onConnectTask and then
 * connectListener.
 */
package pomelo.client.net;

import android.content.Context;

public class SocketConnector {
    Action onConnectTask;
    SocketSession session;
    private SocketSession.ReadyCallback connectListener;
    private Context context;

    /**
     * @param context the context for constructing {@link SocketSession}.
     */
    public SocketConnector(Context context) {
        this.context = context;
    }

    /**
     * CONNECTED is set only after the server accepts the handshake, so a session that is still
     * opening reports false.
     */
    public boolean isConnected() {

        return session != null && session.isConnected();
    }

    public SocketConnector send(String msg) {
        // Without a session the message is dropped without any report.
        if (session != null) {
            session.send(msg);
        }
        return this;
    }

    /**
     * Creates a new {@link SocketSession} unless one is connected, binding the {@link
     * MessageCallback} to it.
     */
    public SocketConnector connect(String address, final MessageCallback callback) {
        // A session still CONNECTING counts as not connected, so a second call discards it and
        // starts over with the new callback.
        if (session == null || !session.isConnected()) {
            disconnect();
            session = new SocketSession(context, callback);
            session.setOpenListener(new SocketSession.ReadyCallback() {

                @Override
                public void onReady() {
                    if (onConnectTask != null) {
                        onConnectTask.execute();
                    }
                    if (connectListener != null) {
                        connectListener.onReady();
                    }
                }
            });
            session.connect(address);
        } else if (session.isClosed()) {
            session.reconnect();
        }
        return this;
    }

    /**
     * Disconnect the connection
     */
    public void disconnect() {
        // Closing through the session releases its handlers before the socket closes, so no
        // abnormal-close status follows.
        if (session != null) {
            session.disconnect();
            session = null;
        }
    }

    interface Action {
        void execute();
    }
}
