/*
 * Tracks the current WebSocket session for analytics. connect() stores the URL, a weak reference
 * to the client, the connect time and whether the client is a PomeloWebSocket, then installs the
 * listener hook. send(String) records the length and tag of each outgoing text message and stamps
 * the latest login message, using a shared JsonParseThread to read the text. clear() resets the
 * session fields and interrupts that thread. The binary send overloads and the close methods
 * record nothing.
 */
package com.galmeto.analytics.inject;

import android.text.TextUtils;

import pomelo.client.net.PomeloWebSocket;

import com.galmeto.analytics.AnalyticsConfig;
import com.galmeto.analytics.utils.Log;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;

/**
 * 捕获WebSocket数据
 */
public class WebSocketInterceptor {

    private final static String TAG = "Analytics" + WebSocketInterceptor.class.getSimpleName();
    /**
     * Static, created in the constructor. Once clear() nulls it, send() creates it again so tags
     * and login time keep being recorded.
     */
    private static JsonParseThread mDecodeThread; //解码线程
    private static WebSocketInterceptor instance = null;
    private WeakReference<WebSocketClient> mReference = null;
    private String mWsUrl;
    private boolean isPomelo = false;
    private long mConnectTime;
    /**
     * Not reset by clear(), so a login time from an earlier session stays readable through
     * getLoginTime.
     */
    private long mLoginTime;
    /**
     * -1 means no non-empty text message has been sent since construction or the last clear().
     */
    private int mLastSendMsgTag;
    /**
     * Counted with String.length(), so it is a count of chars, not encoded bytes.
     */
    private int mLastSendMsgLength;

    private WebSocketInterceptor() {
        // The thread is kept in a static field, and getDecodeThread returns it to other callers.
        mDecodeThread = new JsonParseThread();//解码线程
        mLastSendMsgTag = -1;
    }

    public static JsonParseThread getDecodeThread() {
        return mDecodeThread;
    }

    public static WebSocketInterceptor getInstance() {
        if (instance == null) {
            synchronized (WebSocketInterceptor.class) {
                if (instance == null)
                    instance = new WebSocketInterceptor();
            }
        }
        return instance;
    }

    public void clear() {
        mConnectTime = 0;
        // Clearing the reference only drops this interceptor's link; the client itself is not
        // closed.
        if (null != mReference) {
            mReference.clear();
            mReference = null;
        }

        mLastSendMsgTag = -1;
        mLastSendMsgLength = 0;
        mWsUrl = null;
        isPomelo = false;
        if (mDecodeThread != null) {
            mDecodeThread.interrupt();
            mDecodeThread = null;
        }
    }

    public void close() {
        Log.i(TAG, " --client  close--");
    }

    public void close(int code) {
        Log.i(TAG, " --client  close--" + code);
    }

    public void close(int code, String reason) {
        Log.i(TAG, "--client  close--" + code + "--" + reason);
    }

    /**
     * Only a WeakReference to the client is kept, so this interceptor does not keep the client
     * alive. The URI is logged even when analytics is off.
     */
    public void connect(WebSocketClient client, URI uri, int timeout) {

        Log.i(TAG, "onConnect->" + uri.toString());

        if (!AnalyticsConfig.isAnalyticOn())
            return;

        // A second connect drops the link to the earlier client before storing the new one.
        if (null != mReference) {
            mReference.clear();
        }

        mWsUrl = uri.toString();
        mReference = new WeakReference<>(client);
        // A null client skips the hook and later leaves isPomelo false.
        if (mReference.get() != null)
            WebSocketHookHelper.hookWs(mReference.get());

        // Stamped when this method runs, after the hook is installed.
        mConnectTime = System.currentTimeMillis();
        isPomelo = client instanceof PomeloWebSocket;
    }

    public long getConnectTime() {
        return mConnectTime;
    }

    public int getLastSendMsgLength() {
        return mLastSendMsgLength;
    }

    public int getLastSendMsgTag() {
        return mLastSendMsgTag;
    }

    public long getLoginTime() {
        return mLoginTime;
    }

    public String getWsUrl() {
        return mWsUrl;
    }

    public boolean isPomelo() {
        return isPomelo;
    }

    public void send(ByteBuffer b) {
    }

    public void send(byte[] b) {
    }

    public void send(String text) {

        if (!AnalyticsConfig.isAnalyticOn())
            return;

        // Reset first, so a null or empty text leaves the length at 0 while the tag keeps its
        // previous value.
        mLastSendMsgLength = 0; //上行包大小
        // Recreated here after clear() has nulled it, so recording carries on in the next session.
        if (mDecodeThread == null)
            mDecodeThread = new JsonParseThread();//解码线程
        if (!TextUtils.isEmpty(text) && mDecodeThread != null) {
            int msgTag = mDecodeThread.getMessageTag(text);
            mLastSendMsgLength = text.length(); //上行包大小
            mLastSendMsgTag = msgTag; //消息tag
            mDecodeThread.getRoomId(text);

            // matchLogin is called with true and the tag read from the text. A match overwrites
            // mLoginTime, so it holds the time of the most recent login send.
            if (MessageTagConfig.matchLogin(true, msgTag)) {
                mLoginTime = System.currentTimeMillis();
                Log.d(TAG, "login message at->" + mLoginTime);
            }
        }
    }
}
