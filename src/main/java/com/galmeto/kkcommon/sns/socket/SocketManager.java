/*
 * Holds one process-wide room socket connection and records, in a stack of mode names, whether it
 * was opened for pull or push. getPullInstance and getPushInstance create the singleton on first
 * use. When the top mode is the other one, they close the connection, clear the callbacks, drop
 * the singleton and start over. connectPull and connectPullWithListener build a SocketMessageBase,
 * copy the stored handlers into it, route its connect event to connectCallback and start it, then
 * report network diagnostics on a pool thread. stopPull and stopPush tear everything down only
 * when their mode is on top; otherwise they just remove that mode.
 */
package com.galmeto.kkcommon.sns.socket;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.EventReporter;
import com.galmeto.kkcommon.util.IpUtils;
import com.galmeto.kkcommon.util.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class SocketManager {
    private static final String TAG = SocketManager.class.getSimpleName();

    /**
     * Null until one of the instance getters runs, and set back to null by a mode switch or by
     * stopPull and stopPush.
     */
    static SocketManager sInstance;

    /**
     * Stored so a connection created later by connectPull receives these handlers; addListener
     * also passes each one to a live connection directly.
     */
    private List<JsonMessageHandler> listeners;
    private SocketMessageBase.ConnectListener connectCallback;
    SocketMessageBase connection;
    /**
     * The top entry says which mode owns the connection. Stack.peek needs a non-empty stack, which
     * the push made right after creation provides.
     */
    Stack<String> modes = new Stack<String>();

    /**
     * Closes and forgets the connection but keeps the singleton, its handlers, its callback and
     * its modes.
     */
    public static void destroy() {
        DebugLog.info(TAG, "destroy");
        if (sInstance != null && sInstance.connection != null) {
            sInstance.connection.close();
            sInstance.connection = null;
        }
    }

    public static SocketManager getInstance() {
        // Returns null before either getter has created the singleton, or after a stop or a mode
        // switch cleared it.
        return sInstance;
    }

    public static SocketManager getPullInstance() {
        if (sInstance == null) {
            sInstance = SocketManagerFactory.create();
            sInstance.modes.push("pull");
        } else if ("push".equals(sInstance.modes.peek())) {
            //opened push before, stop it first.
            destroy();
            // destroy closes only the connection and reset clears only connectCallback and
            // listeners, so both run before the singleton is dropped.
            sInstance.reset();
            sInstance = null;
            // sInstance is null now, so the recursive call takes the first branch and recurses at
            // most once; the push getter mirrors this. A manager already in pull mode is returned
            // as is.
            return getPullInstance();
        }
        return sInstance;
    }

    public static SocketManager getPushInstance() {
        if (sInstance == null) {
            sInstance = SocketManagerFactory.create();
            sInstance.modes.push("push");
        } else if ("pull".equals(sInstance.modes.peek())) {
            //opened pull before, stop it first.
            destroy();
            sInstance.reset();
            sInstance = null;
            return getPushInstance();
        }
        return sInstance;
    }

    public static boolean hasInstance() {
        return sInstance != null;
    }

    /**
     * Unlike destroy, keeps the connection reference; what release does inside the connection is
     * up to SocketMessageBase.
     */
    public static void release() {
        DebugLog.info(TAG, "release");
        if (sInstance != null && sInstance.connection != null) {
            sInstance.connection.release();
        }
    }

    public static void stopPull() {
        if (sInstance != null && sInstance.modes != null) {
            if ("pull".equals(sInstance.modes.peek())) {//pop pull held
                sInstance.modes.pop();
                destroy();
                sInstance.reset();
                sInstance = null;
            } else {
                // When another mode is on top, only the pull entry is dropped, and the connection
                // stays up.
                sInstance.modes.remove("pull");
            }
        }
    }

    public static void stopPush() {
        if (sInstance != null && sInstance.modes != null) {
            if (TextUtils.equals("push", sInstance.modes.peek())) {//pop push held
                sInstance.modes.pop();
                sInstance.reset();
                destroy();
                sInstance = null;
            } else {
                sInstance.modes.remove("push");
            }
        }
    }

    public SocketManager sendMessage(String message) {
        if (connection != null) {
            connection.sendMessage(message);
        }
        return this;
    }

    /**
     * Clears the callback and handlers but leaves the connection, the mode stack and the singleton
     * in place.
     */
    public void stopIfPull() {
        if ("pull".equals(modes.peek())) {
            reset();
        }
    }

    public boolean hasServerUrl() {
        return connection != null && !TextUtils.isEmpty(connection.getUrl());
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public void reconnectIfNeeded() {
        if (connection != null && connection.isClosed()) {
            reconnect(true);
        }
    }

    public SocketManager setConnectCallback(SocketMessageBase.ConnectListener connectCallback) {
        this.connectCallback = connectCallback;
        return this;
    }

    public SocketManager addListener(JsonMessageHandler listener) {
        if (listeners == null) {
            listeners = new ArrayList<JsonMessageHandler>();
        }
        listeners.add(listener);

        if (connection != null) {
            // Needed for handlers added after connectPull, because the copy loop there has already
            // run.
            connection.addHandler(listener);
        }
        return this;
    }


    /**
     * Sends the message over the live connection. With no connection yet, it is dropped.
     */
    public SocketManager sendText(String text) {
        if (connection != null) {
            connection.sendText(text);
        }
        return this;
    }

    public void reset() {
        connectCallback = null;
        listeners = null;
    }

    /**
     * Connects the room socket, or reconnects an existing closed one, and reports connection diagnostics.
     */
    public SocketManager connectPull(long roomid, int roomSource, String ws) {
        DebugLog.error(TAG, "socket connect... \n ws = " + ws + "roomSource = " + roomSource + " roomid " + roomid);
        // A room id of 0 or below returns at once, without connecting or reporting.
        if (roomid <= 0) {
            return this;
        }
        // A missing or unconnected connection is closed if present and replaced by a new one
        // carrying the current handlers. A connected one is kept and is only reconnected if it
        // also reports closed.
        if (connection == null || !connection.isConnected()) {
            if (connection != null) connection.close();
            connection = new SocketMessageBase(KKCommonApplication.getInstance(), roomid, roomSource);
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    connection.addHandler(listeners.get(i));
                }
            }
            // connectCallback is read when the event fires, not when this listener is built. A
            // callback set after connectPull is therefore still used, and after reset the event is
            // dropped.
            connection.setConnectListener(new SocketMessageBase.ConnectListener() {
                @Override
                public void onConnected() {
                    if (null != connectCallback) {
                        connectCallback.onConnected();
                    }
                }
            });

            connection.connect(ws);
        } else if (connection.isClosed()) {
            connection.reconnect();
        }

        insertSocketInfo(roomid, ws, false);
        return this;
    }

    /**
     * Same steps as connectPull, except the dispatcher goes to the SocketMessageBase constructor
     * and the diagnostics are reported as push.
     */
    public SocketManager connectPullWithListener(long roomid, int roomSource, String ws, SocketEventDispatcher listener) {
        DebugLog.error(TAG, "socket connect... \n ws = " + ws + "roomSource = " + roomSource + " roomid " + roomid + "  listener = " + listener);
        if (roomid <= 0) {
            return this;
        }
        if (connection == null || !connection.isConnected()) {
            if (connection != null) connection.close();
            connection = new SocketMessageBase(KKCommonApplication.getInstance(), roomid, roomSource, listener);
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    connection.addHandler(listeners.get(i));
                }
            }
            connection.setConnectListener(new SocketMessageBase.ConnectListener() {
                @Override
                public void onConnected() {
                    if (null != connectCallback) {
                        connectCallback.onConnected();
                    }
                }
            });

            connection.connect(ws);
        } else if (connection.isClosed()) {
            connection.reconnect();
        }

        insertSocketInfo(roomid, ws, true);
        return this;
    }

    private void insertSocketInfo(long roomid, String ws, boolean isPush){
        DebugLog.info(TAG, "insertSocketInfoAction Begin  roomId = " + roomid + " ws = " + ws + " isPush = " + isPush);
        ThreadPool.getInstance().execute(() -> {
            try {
                String pingResult = "";
                if(!TextUtils.isEmpty(ws)){
                    String wss[] = ws.split(":");
                    if(wss != null && wss.length > 2 && wss[1].length() > 2){
                        // strip the leading "//" of the host part
                        String host = wss[1].substring(2);
                        if(!TextUtils.isEmpty(host)){
                            pingResult = IpUtils.pingHost(host);
                        }
                    }
                }
                String localNodeIp = IpUtils.fetchPublicIp();
                String dnsServers = Arrays.toString(IpUtils.getDnsServers2(AppUtils.getAppContext()));
                DebugLog.info("SocketManager", "insertSocketInfoAction End  pingResult = " + pingResult + " localNodeIp = " + localNodeIp + " dnsServers = " + dnsServers);
                if(isPush){
                    EventReporter.reportPushSocketPing(CommonSetting.getInstance().getCurrentUserId(), ws, pingResult, localNodeIp, dnsServers);
                }else {
                    EventReporter.reportSocketPing(CommonSetting.getInstance().getCurrentUserId(), roomid, ws, pingResult, localNodeIp, dnsServers);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public void flushCacheMessages() {
        if (connection != null) {
            connection.flushCacheMessages();
        }
    }


    /**
     * With onlyIfClosed false, the connection is reconnected whatever its state; with no
     * connection, nothing happens.
     */
    public SocketManager reconnect(boolean onlyIfClosed) {
        if (connection == null) {
            return this;
        }
        if (onlyIfClosed) {
            if (connection.isClosed()) {
                connection.reconnect();
            }
        } else {
            connection.reconnect();
        }
        return this;
    }

    static class SocketManagerFactory {
        static SocketManager create() {
            return new SocketManager();
        }
    }
}
