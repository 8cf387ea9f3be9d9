/*
 * Holds one app-wide Pomelo socket connection for one-to-one calls and relays its events to
 * registered PomeloListener objects on the main looper. connect fetches the WebSocket address once
 * with OneToOneRoomRequest, caches it, and opens the SocketConnector with this object as its
 * MessageCallback. sendMessage queues text while disconnected and triggers reconnect, and
 * onConnected flushes that queue. Incoming JSON goes to PomeloMsgDispatcher, which shares this
 * object's listener list and handler. Error callbacks notify listeners and then call destroy.
 */
package com.galmeto.meshow.room.onetoone;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.request.OneToOneRoomRequest;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloListener;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloMsgDispatcher;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloMsgSender;
import com.galmeto.meshow.room.sns.httpparser.WebSocketParser;

import pomelo.client.net.MessageCallback;
import pomelo.client.net.SocketConnector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PomeloManager implements MessageCallback {
    private static final String TAG = "1v1_GalmetoPomelo";

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PomeloManager instance = null;
    private static Application application;

    private SocketConnector socket;

    /**
     * Set when connect starts an attempt; cleared by onConnected, destroy, or an empty fetched
     * address. While it is set, connect, reconnect and sendMessage do not start another attempt.
     */
    private boolean connecting;

    /**
     * This same list object is passed to PomeloMsgDispatcher, so listeners added here also receive
     * dispatched server messages.
     */
    private List<PomeloListener> listeners = new ArrayList<>();
    /**
     * Field initializers run before the constructor body, so this handler and the listener list
     * already exist when the dispatcher is built.
     */
    private Handler handler = new Handler(application.getMainLooper());
    private PomeloMsgDispatcher dispatcher;
    /**
     * Messages sent while disconnected, in arrival order; flushed by onConnected and discarded by
     * destroy.
     */
    private List<String> pendingMessages;
    /**
     * Kept after the first non-empty fetch and not cleared by destroy, so later connects skip the
     * address request.
     */
    private String address;
    private int reconnectCount;

    private PomeloManager() {
        dispatcher = new PomeloMsgDispatcher(listeners, handler);
        socket = new SocketConnector(application);
        pendingMessages = new ArrayList<>();
    }

    public static PomeloManager getInstance() {
        // This check comes before the instance exists because building the instance reads
        // application, which is the running app's.
        if (PomeloManager.application == null) {
            PomeloManager.application = KKCommonApplication.getInstance();
        }
        if (PomeloManager.application == null) {
            throw new IllegalArgumentException("ApplicationContext not inited");
        }
        if (instance == null) {
            synchronized (PomeloManager.class) {
                if (instance == null) {
                    instance = new PomeloManager();
                }
            }
        }
        return instance;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public void reconnect() {

        if (connecting) {
            DebugLog.info(TAG, "reconnect but isConnecting...");
            return;
        }

        // Counts 0, 1 and 2 each start connect and then increment, so after three tries a fourth
        // call only logs. The limit covers calls since the last onConnected or destroy, both of
        // which reset the count to 0.
        if (reconnectCount < 3) {
            connect();
            DebugLog.info(TAG, "reconnect count => " + reconnectCount);
            reconnectCount ++;
        } else {
            DebugLog.error(TAG, "stop reconnect !!!");
        }
    }

    @Override
    public void onConnected() {
        DebugLog.info(TAG, "onConnected");
        connecting = false;
        reconnectCount = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PomeloListener listener : listeners) {
                    listener.onConnected();
                }
            }
        });

        // bindUser is called before the queued messages are flushed, and is skipped when
        // CommonSetting reports needsLoginPrompt.
        if (!CommonSetting.getInstance().needsLoginPrompt()) {
            PomeloMsgSender.bindUser();
        }

        // The socket is connected now, so each queued message goes straight to socket.send; empty
        // strings queued earlier are dropped there.
        for (String msg : pendingMessages) {
            DebugLog.info(TAG, "delay send => " + msg);
            sendMessage(msg);
        }

        pendingMessages.clear();

    }

    @Override
    public void onError(final Exception e) {
        DebugLog.debug(TAG, "onError");
        // Listeners are reached through the handler, so they may run after destroy has already
        // disconnected and cleared the queue.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PomeloListener listener : listeners) {
                    listener.onError(e);
                }
            }
        });
        destroy();
    }

    public void addListener(PomeloListener listener) {

        // Null is ignored and a listener already present is not added again, so each registered
        // listener gets one call per event.
        if (listener == null) return;

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onRelease() {
        DebugLog.info(TAG, "onSocketRelease");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PomeloListener listener : listeners) {
                    listener.onSocketRelease();
                }
            }
        });
    }

    public void destroy() {
        DebugLog.info(TAG, "destroy");
        // Resetting the count and flag lets a later connect or reconnect start fresh with all
        // three retries.
        if (socket != null) socket.disconnect();
        reconnectCount = 0;
        connecting = false;
        pendingMessages.clear();
        dispatcher.setDebug(false);
    }

    public void removeListener(PomeloListener listener) {

        if (listener == null) return;

        listeners.remove(listener);
    }

    @Override
    public void onPrepare() {
        DebugLog.info(TAG, "onConnectStart");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PomeloListener listener : listeners) {
                    listener.onConnectStart();
                }
            }
        });
    }

    public void sendMessage(String content) {
        // While connected, null or empty content is dropped. While disconnected, any content is
        // queued and a reconnect is tried unless an attempt is running. After the three retries
        // are used, messages wait in the queue until connect is called or destroy clears them.
        if (isConnected()) {
            if (!TextUtils.isEmpty(content))
                socket.send(content);
        } else {
            pendingMessages.add(content);
            if (!connecting) {
                DebugLog.error(TAG, "socket not connected, try connect");
                reconnect();
            } else {
                DebugLog.error(TAG, "socket is connecting");
            }
        }

    }


    @Override
    public void onSocketStatus(final int type, final int functionId) {
        DebugLog.debug(TAG, "onError type = " + type + ", functionId = " + functionId);
        // Reported to listeners as a Pomelo error, then the connection is torn down the same way
        // as in onError.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PomeloListener listener : listeners) {
                    listener.onPomeloError(type, functionId);
                }
            }
        });
        destroy();
    }

    @Override
    public void onMessage(final JSONObject json) {
        // Dispatch runs on the main looper, and any exception it throws is printed and swallowed
        // so later messages still dispatch. The dispatcher posts to the same handler again, so
        // listeners run on a later turn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    dispatcher.dispatch(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void connect() {

        // When not connected, this call either claims the connecting flag or returns because
        // another attempt holds it; when already connected the flag is left alone and the check
        // below returns.
        if (!isConnected()) {
            if (connecting)
                return;
            else
                connecting = true;
        }

        DebugLog.info(TAG, "isConnecting = " + connecting);


        if (isConnected()) {
            DebugLog.info(TAG, "pomelo isConnected");
            return;
        } else {
            if (TextUtils.isEmpty(address)) {
                DebugLog.info(TAG, "begin connect.....");
                // On a non-empty URL the socket connects with this object as callback; an empty
                // URL clears connecting so a later call can try again.
                TaskDispatcher.getInstance().submit(new OneToOneRoomRequest(new ResultCallback2<WebSocketParser>() {
                    @Override
                    public void onResult(WebSocketParser result) throws Exception {
                        address = result.getWebSocketUrl();
                        DebugLog.info(TAG, "get address success ==> " + address);

                        if (!TextUtils.isEmpty(address)) {
                            DebugLog.info(TAG, "connect.....");
                            socket.connect(address, PomeloManager.this);
                        } else {
                            connecting = false;
                        }

                    }
                }));
            } else {
                DebugLog.info(TAG, "WS is already, just connect => " + address);
                socket.connect(address, PomeloManager.this);
            }

        }
    }

    /**
     * Called by PomeloMsgDispatcher for tag 71100000, once per registered listener; both hooks
     * have empty bodies.
     */
    public void onCallFinished() {
    }

    public void onCallRejected(int code) {
    }
}
