/*
 * Owns one room's websocket through its lifecycle. connect releases any earlier session and opens
 * a new SocketClient. onOpen then builds fresh in and out threads, attaches every saved handler
 * and sends the enter-room message. Inbound text goes to the inThread, except while the room's
 * fragment views are still being created: then it is held in cacheMessages until
 * flushCacheMessages drains it. state is the shared flag read by isConnected and isClosed.
 */
package com.galmeto.kkcommon.sns.socket;

import android.content.Context;
import android.os.Process;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.player.GrabRoomUrlManager;
import com.galmeto.kkcommon.room.RoomFragmentManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ThreadPool;
import com.galmeto.kkcommon.util.TimeTracker;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Holds one websocket connection for a room, plus the inbound and outbound message threads that
 * exist only while it is open. Handlers added through addHandler are kept across reconnects until
 * close().
 */
public class SocketMessageBase {
    protected String logTag = SocketMessageBase.class.getSimpleName();

    /**
     * The public constructors keep the application context, not the passed one, so this object
     * does not hold on to an Activity.
     */
    protected Context context;
    private long roomId;
    private int roomType;
    private String url;

    protected MessageInThread inThread = null;
    protected MessageOutThread outThread = null;
    protected SocketClient webSocket = null;
    /**
     * Created lazily by addHandler and set back to null by close, so it may be null.
     */
    List<JsonMessageHandler> handlers;
    private TimerTask reconnectTask;
    protected SocketEventDispatcher callback;

    protected ConnectState state = ConnectState.NONE;

    /**
     * Guarded by locking on the list itself. onMessage fills it, flushCacheMessages drains it and
     * release clears it.
     */
    private List<String> cacheMessages = new ArrayList<String>();

    /**
     * Leaves context and callback null. connect calls callback unconditionally, so a subclass must
     * set it first.
     */
    protected SocketMessageBase() {
    }

    public SocketMessageBase(Context context, long roomId, int roomType) {
        DebugLog.info(logTag, "SocketMessageBase init");
        this.context = context.getApplicationContext();
        this.roomId = roomId;
        this.roomType = roomType;
        callback = new SocketEventDispatcher();
    }

    public SocketMessageBase(Context context, long roomId, int roomType, SocketEventDispatcher callback) {
        DebugLog.info(logTag, "SocketMessageBase init");
        this.context = context.getApplicationContext();
        this.roomId = roomId;
        this.roomType = roomType;
        this.callback = callback;
    }

    /**
     * Tears down the previous session first, then stores url before trying. A bad url is therefore
     * kept and retried by reconnect. On failure the callback gets onTagWithCode(1, -1) and state
     * stays RELEASE, because CONNECTING is set only after connect returns without throwing.
     */
    public void connect(String url) {
        release();
        if (webSocket != null) {
            webSocket.release();
        }
        webSocket = null;

        this.url = url;
        DebugLog.warn(logTag, "initConnection " + url);
        TimeTracker.startTiming("connect_ws");
        callback.onConnectStart();
        try {
            webSocket = new SocketClient(url, 20000);
            DebugLog.warn(logTag, "==========1202 connecting..." + url);
            webSocket.setListener(listener);
            webSocket.connect();
            state = ConnectState.CONNECTING;
        } catch (URISyntaxException e) {
            DebugLog.info(logTag, "initConnection URISyntaxException e = " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            callback.onTagWithCode(1, -1);
        } catch (Exception e) {
            DebugLog.info(logTag, "initConnection Exception e = " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            callback.onTagWithCode(1, -1);
        }
    }

    /**
     * Does nothing before the first connect. Otherwise it is a full connect, which also drops
     * cached messages.
     */
    public void reconnect() {
        if (url != null)
            connect(url);
    }

    public boolean isConnected() {
        return state == ConnectState.CONNECTED;
    }

    public boolean isClosed() {
        return state == ConnectState.CLOSED;
    }

    /**
     * Drops the reconnect task, both message threads and any cached messages, but keeps webSocket
     * and handlers. close() also drops those.
     */
    public void release() {
        DebugLog.info(logTag, "release");
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
        if (webSocket != null) {
            webSocket.clearListener();
        }

        if (null != inThread) {
            inThread.onRelease();
        }
        inThread = null;

        if (null != outThread) {
            outThread.onRelease();
        }
        outThread = null;

        if (callback != null) callback.onRelease();
        // After release, isConnected and isClosed are both false.
        state = ConnectState.RELEASE;

        synchronized (cacheMessages) {
            cacheMessages.clear();
        }
    }

    public void close() {
        release();
        if (webSocket != null) {
            webSocket.release();
            webSocket = null;
        }
        if (handlers != null) {
            handlers.clear();
            handlers = null;
        }
    }

    /**
     * Like sendMessage, this logs and drops the message when there is no outThread. That is the
     * case before onOpen and after release, and nothing is queued for later.
     */
    public void sendText(String message) {
        DebugLog.info(logTag, "sendMessage->" + message);
        if (outThread != null) {
            outThread.execute(message);
        } else {
            DebugLog.debug(logTag, "mMsgOutThread null");
        }
    }


    public void sendMessage(String message) {
        DebugLog.info(logTag, "sendMessage->" + message);
        if (outThread != null) {
            outThread.doTask(message);
        } else {
            DebugLog.debug(logTag, "mMsgOutThread null");
        }
    }

    private SocketListener listener = new SocketListener() {

        @Override
        public void onOpen() {
            DebugLog.info(logTag, "==========1202 onOpen");
            TimeTracker.logElapsed("connect_ws");
            state = ConnectState.CONNECTED;

            // A fresh inThread is built on every open, and every handler in handlers is
            // attached, so handlers added before the connection opened are not lost.
            inThread = new MessageInThread(context, callback);
            for (int i = 0; handlers != null && i < handlers.size(); i++) {
                inThread.addListener(handlers.get(i));
            }
            inThread.setName("MessageInThread:" + roomId);

            // connectListener runs before outThread is built for this connection, so a send made
            // from onConnected is logged and dropped.
            if (connectListener != null) {
                connectListener.onConnected();
            }

            outThread = new MessageOutThread(context, callback, webSocket);
            outThread.setName("MessageOutThread:" + roomId);

            callback.onConnected();

            // The enter-room message is sent only for a positive roomId.
            if (roomId > 0) {
                TimeTracker.startTiming("ws_roomInfo_cost");
                String msg = SnsMessageBuilder.buildEnterRoom(roomId, roomType);
                outThread.execute(msg);
            }
        }

        @Override
        public void onMessage(String message) {

            if (message == null) {
                return;
            }

            if (callback != null) {
                // Messages are held back only while the app does not allow back, room fragments
                // exist, and not all their views are created. They are not dispatched until
                // flushCacheMessages runs.
                if (!KKCommonApplication.getInstance().isAllowBack() && RoomFragmentManager.getInstance().hasFragments()) {
                    synchronized (cacheMessages) {
                        if (!RoomFragmentManager.getInstance().allViewCreated()) {
                            DebugLog.error(logTag, "cache msg => " + message);
                            // messages of type 10010204 are queued ahead of the others
                            if (message.contains(String.valueOf(10010204)))
                                cacheMessages.add(0, message);
                            else
                                cacheMessages.add(message);
                            return;

                        }
                    }
                }
            }

            DebugLog.info(logTag, "message->" + message);

            // inThread is null before the first onOpen and after release, so such messages are
            // only logged.
            if (inThread != null) {
                inThread.execute(message);
            } else {
                DebugLog.debug(logTag, "mMsgInThread null");
            }
        }

        @Override
        public void onError(Exception ex) {
            DebugLog.debug(logTag, "onError:" + ex);
            callback.onError(ex);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // Passing CLOSED to inThread lets it see the shutdown as well.
            state = ConnectState.CLOSED;
            if (inThread != null) {
                inThread.setState(state);
            }
            DebugLog.debug(logTag, "llll 918918onClose->(" + code + "," + reason + "," + remote + ")");
            // A close by the server, or with any code other than 1000 (normal closure), reports
            // tag 201 and removes this room's socket from GrabRoomUrlManager. A local normal close
            // reports nothing.
            if (remote || code != 1000) {
                callback.onTagWithCode(201, -1);
                GrabRoomUrlManager.getInstance().removeInvalidSocket(roomId);
            }
        }
    };

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    ConnectListener connectListener;

    /**
     * NONE at creation, RELEASE after release or close, CONNECTING once connect succeeds in
     * starting, CONNECTED in onOpen and CLOSED in onClose.
     */
    public enum ConnectState {
        CONNECTING, CONNECTED, CLOSED, NONE, RELEASE
    }

    public String getUrl() {
        return url;
    }

    /**
     * The handler goes to the live inThread if there is one, and always into handlers for later
     * reconnects. The same handler added twice is registered twice.
     */
    public void addHandler(JsonMessageHandler handler) {
        if(inThread != null ) {
            inThread.addListener(handler);
        }
        if (handlers == null) {
            handlers = new ArrayList<>();
        }
        handlers.add(handler);
    }


    public interface ConnectListener {
        void onConnected();
    }

    /**
     * Drains on a ThreadPool thread in list order through inThread.doTask, while holding the cache
     * lock, so onMessage's caching path waits until draining ends. Messages taken while inThread
     * is null are dropped. The pool thread's priority is saved and restored, so a change made
     * during draining does not carry into later pool tasks.
     */
    public void flushCacheMessages() {
        ThreadPool.getInstance().execute(() -> {
            int oldPriority = Process.getThreadPriority(Process.myTid());
            synchronized (cacheMessages) {
                DebugLog.info(logTag, "===handleCacheMsg===");
                while (!cacheMessages.isEmpty()) {
                    String msg = cacheMessages.remove(0);
                    if (null != inThread) {
                        inThread.doTask(msg);
                    }
                }
            }
            Process.setThreadPriority(oldPriority);
        });
    }
}
