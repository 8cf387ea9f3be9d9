/*
 * Handles every call made on the proxy that WebSocketHookHelper installs. A call is first copied
 * to the analytics listener and then forwarded to the original listener, whose result is returned.
 * Only open, ping, pong, message, closing, close and close-initiated calls are copied. The other
 * method names declared as constants match no branch and reach only the original listener. Copying
 * happens only while analytics is on and a non-null analytics listener was given.
 */
package com.galmeto.analytics.inject;

import com.galmeto.analytics.AnalyticsConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketListener;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.Handshakedata;

/**
 * hook 之后必须实现
 */
public class WebSocketListenerHandler implements InvocationHandler {

    private static final String OPEN = "onWebsocketOpen";
    private static final String CLOSING = "onWebsocketClosing";
    private static final String CLOSE = "onWebsocketClose";
    private static final String CLOSE_INITIATED = "onWebsocketCloseInitiated";
    private static final String PING = "onWebsocketPing";
    private static final String PONG = "onWebsocketPong";
    private static final String ERROR = "onWebsocketError";
    private static final String MESSAGE = "onWebsocketMessage";
    private static final String GET_FLASH_POLICY = "getFlashPolicy";
    private static final String GET_REMOTE_SOCKET_ADDREDD = "getRemoteSocketAddress";
    private static final String GET_LOCAL_SOCKET_ADDREDD = "getLocalSocketAddress";

    private static final String HANDSHAKE_SENT_AS_CLIENT = "onWebsocketHandshakeSentAsClient";

    private static final String HANDSHAKE_RECEIVED_AS_CLIENT = "onWebsocketHandshakeReceivedAsClient";
    private static final String HANDSHAKE_RECEIVED_AS_SERVER = "onWebsocketHandshakeReceivedAsServer";
    private static final String MESSAGE_FRAGMENT = "onWebsocketMessageFragment";
    private static final String ON_WRITE_DEMAND = "onWriteDemand";
    private static final String TAG = "----Hook----" + WebSocketListenerHandler.class.getSimpleName();
    /**
     * 这个就是第二处hook的wsl
     */
    private Object mBase;
    /**
     * When null, calls are only forwarded to the original listener.
     */
    private WebSocketListener mApmInterceptListener;

    public WebSocketListenerHandler(Object base, WebSocketListener listener) {
        mBase = base;
        mApmInterceptListener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        if (AnalyticsConfig.isAnalyticOn()) {
            if (mApmInterceptListener != null) {
                // Dispatch is by method name, so overloads that share a name enter the same
                // branch. The message branch tells them apart by the runtime type of args[1].
                String methodName = method.getName();
                if (OPEN.equals(methodName)) {
                    // An exception thrown by the analytics listener leaves invoke before the
                    // original listener is called.
                    mApmInterceptListener.onWebsocketOpen((WebSocket) args[0], (Handshakedata) args[1]);
                } else if (PING.equals(methodName)) {
                    mApmInterceptListener.onWebsocketPing((WebSocket) args[0], (Framedata) args[1]);
                } else if (PONG.equals(methodName)) {
                    mApmInterceptListener.onWebsocketPong((WebSocket) args[0], (Framedata) args[1]);
                } else if (MESSAGE.equals(methodName)) {
                    // A message argument that is neither String nor ByteBuffer is not copied, but
                    // it is still forwarded below.
                    if (args[1] instanceof String) {
                        //onMessage
                        mApmInterceptListener.onWebsocketMessage((WebSocket) args[0], (String) args[1]);
                    } else if (args[1] instanceof ByteBuffer) {
                        mApmInterceptListener.onWebsocketMessage((WebSocket) args[0], (ByteBuffer) args[1]);
                    }
                } else if (CLOSING.equals(methodName)) {
                    // Primitive parameters arrive boxed in args, so they are cast to Integer and
                    // Boolean and unboxed for the call.
                    mApmInterceptListener.onWebsocketClosing((WebSocket) args[0], (Integer) args[1], (String) args[2], (Boolean) args[3]);
                } else if (CLOSE.equals(methodName)) {
                    mApmInterceptListener.onWebsocketClose((WebSocket) args[0], (Integer) args[1], (String) args[2], (Boolean) args[3]);
                } else if (CLOSE_INITIATED.equals(methodName)) {
                    mApmInterceptListener.onWebsocketCloseInitiated((WebSocket) args[0], (Integer) args[1], (String) args[2]);
                }
            }
        }

        try {
            // Forwarding happens whether or not analytics is on, so the original listener still
            // gets every call.
            return method.invoke(mBase, args);
        } catch (InvocationTargetException e) {
            // An exception from the original listener is printed and rethrown to the caller.
            e.printStackTrace();
            // Rethrowing the cause gives the caller the listener's own exception instead of
            // InvocationTargetException.
            throw e.getCause();
        }
    }

}
