/*
 * Owns one connection's lifecycle. connect builds a PomeloWebSocket and wires in the inner
 * SocketListener, which turns socket events into MessageCallback calls and state changes. State
 * moves from NONE to CONNECTING on connect, to CONNECTED when the handshake is accepted, to CLOSED
 * on close, and to RELEASE when resources are released. The inbound and outbound handlers exist
 * only from handshake acceptance until release. Each connect first disconnects the previous
 * socket.
 */
package pomelo.client.net;

import android.content.Context;

import org.java_websocket.framing.CloseFrame;

import app.storage.LogUtil;

import java.net.URISyntaxException;

public class SocketSession {
    protected String logTag = SocketSession.class.getSimpleName();
    protected Context context;
    protected InboundThread inboundThread = null;
    protected OutboundThread outboundThread = null;
    protected PomeloWebSocket webSocket = null;
    protected MessageCallback callback;
    protected ConnectionState state = ConnectionState.NONE;
    private String url;
    ReadyCallback openListener;
    private SocketListener listener = new SocketListener() {
        @Override
        public void onMessage(String message) {
            LogUtil.info(logTag, "message->" + message);
            // Before the handshake is accepted, or after release, inboundThread is null and the
            // message is only logged.
            if (inboundThread != null) {
                inboundThread.dispatch(message);
            } else {
                LogUtil.error(logTag, "mMsgInThread null");
            }
        }

        @Override
        public void onError(Exception ex) {
            LogUtil.error(logTag, "onError:" + ex);
            callback.onError(ex);
        }

        @Override
        public void onOpen() {
            LogUtil.info(logTag, "onOpen");
            // Threads exist only after the handshake reply, so send() before this is only logged.
            // Both are created before openListener.onReady, so a send from onReady goes out.
            state = ConnectionState.CONNECTED;
            inboundThread = new InboundThread(callback);
            inboundThread.setName("PomeloMessageInThread");
            outboundThread = new OutboundThread(context, callback, webSocket);
            outboundThread.setName("PomeloMessageOutThread");
            if (openListener != null) {
                openListener.onReady();
            }
            callback.onConnected();
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // Marking the inbound handler CLOSED makes it drop any message dispatched after the
            // close.
            state = ConnectionState.CLOSED;
            if (inboundThread != null) {
                inboundThread.setState(state);
            }
            LogUtil.error(logTag, "918918onClose->(" + code + "," + reason + "," + remote + ")");
            // CloseFrame.NORMAL is 1000, so any other code, such as 1006 for a dropped connection,
            // reports status 201 with tag -1.
            if (code != CloseFrame.NORMAL) {
                // 非正常关闭
                callback.onSocketStatus(201, -1);
            }
        }
    };

    protected SocketSession() {
    }

    /**
     * Disconnect the connection
     */
    public void disconnect() {
        // releaseResources runs first and clears the socket's listener, so the close that follows
        // neither reaches onClose nor reports 201.
        releaseResources();
        if (webSocket != null) {
            webSocket.disconnect();
        }
        webSocket = null;
    }

    public void reconnect() {
        // Does nothing unless an earlier connect stored the url.
        if (url != null) {
            connect(url);
        }
    }

    public boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public boolean isClosed() {
        return state == ConnectionState.CLOSED;
    }

    /**
     * After this, send only logs until the next handshake is accepted, and callback.onRelease
     * fires even if nothing was ever opened.
     */
    public void releaseResources() {
        // 释放message processor queue
        if (webSocket != null) {
            webSocket.clearSession();
        }
        if (inboundThread != null) {
            inboundThread.shutdown();
        }
        inboundThread = null;
        if (outboundThread != null) {
            outboundThread.shutdown();
        }
        outboundThread = null;
        if (callback != null) {
            callback.onRelease();
        }
        state = ConnectionState.RELEASE;
    }

    public void send(String msg) {
        LogUtil.info(logTag, "sendMessage->" + msg);
        // dispatch runs the send on the caller's thread through OutboundThread.processMessage.
        if (outboundThread != null) {
            outboundThread.dispatch(msg);
        } else {
            LogUtil.error(logTag, "mMsgOutThread null");
        }
    }

    public void connect(String address) {
        // Tearing down first fires onRelease and then onPrepare, so callers see a release before
        // each new attempt.
        disconnect();
        url = address;
        callback.onPrepare();
        // Any failure while building or starting the socket, including a malformed address,
        // reports status 1 with tag -1 and leaves the state at RELEASE.
        try {
            webSocket = new PomeloWebSocket(context, address, 20000);
            LogUtil.verbose(logTag, "Connecting..." + address);
            webSocket.setListener(listener);
            webSocket.connect();
            state = ConnectionState.CONNECTING;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            callback.onSocketStatus(1, -1);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSocketStatus(1, -1);
        }
    }

    public SocketSession(Context context, MessageCallback callback) {
        LogUtil.info(logTag, "SocketMessageBase init");
        // Keeps the application context instead of the one passed in, so a session does not hold
        // on to a short-lived screen context.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void setOpenListener(ReadyCallback openListener) {
        this.openListener = openListener;
    }

    public interface ReadyCallback {
        void onReady();
    }

    public enum ConnectionState {
        CONNECTING, CONNECTED, CLOSED, NONE, RELEASE
    }
}
