/*
 * Collects timing and network statistics for one websocket room connection and turns them into
 * analytics events when it closes. onWebsocketOpen records the connect time, the protocol choice,
 * the local IP, the network type and the operator. Incoming text or binary messages update the
 * last received tag and length, and a login reply also sets the login duration. onWebsocketClose
 * combines this with the pull or push engine interceptors, WebSocketInterceptor and
 * HttpInterceptor. A normal close (code 1000) produces a video event plus roomInfo, and any other
 * code produces roomError; clear then resets this object and those interceptors.
 */
package com.galmeto.analytics.inject;

import android.net.Uri;
import android.text.TextUtils;

import pomelo.protocol.packet.PacketDecoder;
import pomelo.protocol.packet.BinaryFrameParser;

import com.google.gson.Gson;
import com.galmeto.analytics.EventConst;
import com.galmeto.analytics.KKAgent;
import com.galmeto.analytics.bean.RoomError;
import com.galmeto.analytics.bean.RoomInfo;
import com.galmeto.analytics.bean.VideoInfo;
import com.galmeto.analytics.utils.Log;
import com.galmeto.analytics.utils.NetworkUtils;
import com.galmeto.analytics.utils.PhoneInfoUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketListener;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.Handshakedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ApmWebSocketInterceptor implements WebSocketListener {

    private static final String TAG = "Analytics" + ApmWebSocketInterceptor.class.getSimpleName();

    //webSocket关闭event 存参
    private long mLoginDuration;//登录耗时ms
    private long mConnectDuration;//连接耗时ms
    /**
     * Holds the open timestamp until onWebsocketClose replaces it with the elapsed milliseconds;
     * for example, opening at 5000 and closing at 65000 gives 60000.
     */
    private long mConnectTotalTime;//连接打开到关闭的总时长
    /**
     * Copied from WebSocketInterceptor when the connection opens, and it decides which
     * onWebsocketMessage overload does any work: the text one when false, the binary one when
     * true.
     */
    private boolean isPomelo;//是否是Pomelo协议



    private String mRoomUrl;
    private String mLocalIp;
    private int mNetType;//网络类型
    private String exceptionStr;
    private String mNetProvider;//网络运营商
    /**
     * Static, so the decoder created at the first open is reused by every later connection; until
     * it exists, both message handlers return early.
     */
    private static JsonParseThread mDecodeThread;

    /**
     * -1 means no tagged message has been received yet, which is also the value getMessageTag
     * returns for a message without MsgTag.
     */
    private int mLastReceiveMsgTag;//收到的最后一条消息tag标签
    private int mLastReceiveMsgLength;//收到的最后一条消息长度


    private static ApmWebSocketInterceptor s_instance;
    private Object mLock = new Object();

    private ApmWebSocketInterceptor() {
        mLastReceiveMsgTag = -1;
    }

    /**
     * Resets every per-connection field and also clears the four other interceptors, so the next
     * connection's events do not carry timings, URLs or byte counts from this one. mDecodeThread
     * is kept.
     */
    private void clear() {
        Log.d(TAG, "clear 啦");
        mLastReceiveMsgTag = -1;
        mLastReceiveMsgLength = 0;
        mConnectDuration = 0;
        mLoginDuration = 0;

        mConnectTotalTime = 0;

        mRoomUrl = null;
        isPomelo = false;
        mLocalIp = null;
        mNetType = 0;
        mNetProvider = null;
        exceptionStr = null;

        WebSocketInterceptor.getInstance().clear();
        PullEngineInterceptor.getInstance().clear();
        PushEngineInterceptor.getInstance().clear();
        HttpInterceptor.getInstance().clear();
    }

    /**
     * The null check is repeated inside the class lock so that only one instance is constructed
     * even if two callers first see null together.
     */
    public static ApmWebSocketInterceptor getInstance() {
        if (s_instance == null) {
            synchronized (ApmWebSocketInterceptor.class) {
                if (s_instance == null) {
                    s_instance = new ApmWebSocketInterceptor();
                }
            }
        }
        return s_instance;
    }

    @Override
    public InetSocketAddress getLocalSocketAddress(WebSocket conn) {
        return null;
    }

    @Override
    public InetSocketAddress getRemoteSocketAddress(WebSocket conn) {
        return null;
    }

    /**
     * Text frames count only for the non-Pomelo protocol. The tag comes from the MsgTag field of
     * the JSON text, and the character count is stored as the length. If the tag is a receive-side
     * login tag, the login duration is now minus the login send time that WebSocketInterceptor
     * recorded.
     */
    @Override
    public void onWebsocketMessage(WebSocket conn, String message) {
        if (!isPomelo) {
            if (mDecodeThread == null) {
                Log.w(TAG, "mDecodeThread == null " + message);
                return;
            }
            mLastReceiveMsgTag = mDecodeThread.getMessageTag(message);
            mLastReceiveMsgLength = message.length();
            if (MessageTagConfig.matchLogin(false,mLastReceiveMsgTag)){
                mLoginDuration = System.currentTimeMillis() - WebSocketInterceptor.getInstance().getLoginTime();
                Log.d(TAG,"kk login time->" + mLoginDuration);
            }
        }
    }

    /**
     * For Pomelo, the binary frame is parsed, its payload is split into route and body, and the
     * body is decoded by route into JSON text before the tag is read. Frames with an empty route
     * are ignored.
     */
    @Override
    public void onWebsocketMessage(WebSocket conn, ByteBuffer blob) {
        if (isPomelo) {
            BinaryFrameParser.ParsedFrame binaryFrameParser  = BinaryFrameParser.parse(blob.array());
            PacketDecoder.DecodedPacket decodedPacket = PacketDecoder.decode(binaryFrameParser.getPayload());


            if (TextUtils.isEmpty(decodedPacket.getRoute())) {
                return;
            }
            if (mDecodeThread == null) {
                return;
            }
            String inputParams = mDecodeThread.decode(decodedPacket.getRoute(), decodedPacket.getBody());
            mLastReceiveMsgTag = mDecodeThread.getMessageTag(inputParams);
            mLastReceiveMsgLength = 0;//pomelo协议接收到服务端的消息是二进制数组，长度不清楚
            if (MessageTagConfig.matchLogin(false,mLastReceiveMsgTag)){
                mLoginDuration = System.currentTimeMillis() - WebSocketInterceptor.getInstance().getLoginTime();
                Log.d(TAG,"login time->" + mLoginDuration);
            }
        }
    }

    /**
     * The connect duration is now minus the connect start recorded by WebSocketInterceptor; for
     * example, a start at 1000 and an open at 1350 give 350 ms.
     */
    @Override
    public void onWebsocketOpen(WebSocket conn,  Handshakedata d) {
        Log.i(TAG, "onWebsocketOpen->" + conn + "---" + System.currentTimeMillis());
        isPomelo = WebSocketInterceptor.getInstance().isPomelo();
        mConnectDuration = System.currentTimeMillis() - WebSocketInterceptor.getInstance().getConnectTime();
        Log.d(TAG, "connect time->" + mConnectDuration);
        mConnectTotalTime = System.currentTimeMillis();
        if (mDecodeThread == null) {
            mDecodeThread = new JsonParseThread();
        }
        mLocalIp = NetworkUtils.getPhoneIp();
        mNetType = NetworkUtils.getNetWorkSubtype(KKAgent.getContext());
        mNetProvider = PhoneInfoUtils.getSimOperator(KKAgent.getContext());
        Log.d(TAG,"ip->"+mLocalIp + "---networktype->" + mNetType);
    }

    /**
     * Relies on onWebsocketOpen having run first, because it subtracts the stored open timestamp.
     * clear runs after event building whether or not the JSON steps throw.
     */
    @Override
    public void onWebsocketClose(WebSocket conn, int code, String reason, boolean remote) {
        Log.w(TAG, "onWebsocketClose->" + code + reason + remote);
        mConnectTotalTime = System.currentTimeMillis() - mConnectTotalTime;
        Log.i(TAG, "connect total time ->" + mConnectTotalTime);

        try {
            JSONObject roomInfoEvent = new JSONObject();
            roomInfoEvent.put(EventConst.SEQ, UUID.randomUUID());
            roomInfoEvent.put(EventConst.TIME, System.currentTimeMillis());

            // These defaults apply when neither engine has a URL: empty strings, zeros, null
            // breaks and the pull direction, so the event is still typed videoPullInfo.
            String cdnIp = "";
            long firstView = 0;
            String playUrl = "";//播放地址 rtmp:// http:// ws://
            String host = "";
            String domain = "";
            long duration = 0;
            long dns = 0;
            Integer[] breaks = null;
            boolean isPull = true;
            int lostFrame = 0;
            if (!TextUtils.isEmpty(mRoomUrl)) {
                Uri web_url = Uri.parse(mRoomUrl);
                domain = web_url.getHost();
            }

            // duration starts as the current time and becomes elapsed stream time by subtracting
            // the selected engine's start time.
            duration = System.currentTimeMillis();
            String pushUrl = PushEngineInterceptor.getInstance().getUrl();
            String pullUrl = PullEngineInterceptor.getInstance().getUrl();
            String eventType;
            // Pull takes priority: a non-empty pull URL is chosen even when a push URL is also
            // set.
            if (!TextUtils.isEmpty(pullUrl)) {
                cdnIp = PullEngineInterceptor.getInstance().getCdnIp();
                firstView = PullEngineInterceptor.getInstance().getFirstView();
                Uri rtmp_url = Uri.parse(pullUrl);
                playUrl = pullUrl;
                host = rtmp_url.getHost();
                PullEngineInterceptor.getInstance().getConnect();
                breaks = PullEngineInterceptor.getInstance().getBreaks();
                duration = duration - PullEngineInterceptor.getInstance().getStartTime();
                dns = PullEngineInterceptor.getInstance().getDns();
                isPull = true;
                eventType = "videoPullInfo";

            } else if (!TextUtils.isEmpty(pushUrl)) {
                cdnIp = PushEngineInterceptor.getInstance().getCdnIp();
                firstView = PushEngineInterceptor.getInstance().getFirstView();
                lostFrame = PushEngineInterceptor.getInstance().getLostFrame();
                PushEngineInterceptor.getInstance().getConnect();
                Uri ws_url = Uri.parse(pushUrl);
                playUrl = pushUrl;
                host = ws_url.getHost();
                String wsHost = ws_url.getQueryParameter("wsHost");
                // For push, a wsHost query parameter replaces the URL's host whenever it is
                // present and non-empty.
                host = TextUtils.isEmpty(wsHost) ? host : wsHost;

                duration = duration - PushEngineInterceptor.getInstance().getStartTime();
                dns = PushEngineInterceptor.getInstance().getDns();
                isPull = false;

                eventType = "videoPushInfo";
            } else {
                eventType = "videoPullInfo";
            }

            String websocketurl = WebSocketInterceptor.getInstance().getWsUrl();
            int sendTag = WebSocketInterceptor.getInstance().getLastSendMsgTag();
            int sendLength = WebSocketInterceptor.getInstance().getLastSendMsgLength();
            // isNormal is "0" for a normal 1000 close and the close code as text otherwise.
            // errInfo pairs it with the reason and the last sent and received tags and lengths.
            String isNormal = String.valueOf(code == 1000 ? 0 : code);
            String[] errInfo = new String[]{isNormal, reason, String.valueOf(sendTag),
                    String.valueOf(sendLength), String.valueOf(mLastReceiveMsgTag), String.valueOf(mLastReceiveMsgLength)};
            if (code == 1000) {
                //连接正常
                int avgSpeed = getAvgSpeed(isPull,mConnectTotalTime);

                JSONObject streamEvent = new JSONObject();
                streamEvent.put(EventConst.SEQ, UUID.randomUUID());
                streamEvent.put(EventConst.TIME, System.currentTimeMillis());
                // Serialized with Gson and then parsed back into a JSONObject, so DATA nests as a
                // JSON object rather than a quoted string.
                VideoInfo videoInfo = new VideoInfo((int) mConnectTotalTime, playUrl, host, mLocalIp, cdnIp, mNetType, mNetProvider, dns, (int) mConnectTotalTime, avgSpeed, (int) firstView, breaks, lostFrame);
                String analysis_data = NBSGsonInstrumentation.toJson(new Gson(), videoInfo);
                streamEvent.put(EventConst.EVENT_TYPE, eventType);
                streamEvent.put(EventConst.DURATION, duration);
                streamEvent.put(EventConst.DATA, NBSJSONObjectInstrumentation.init(analysis_data));
                KKAgent.onEvent(eventType, streamEvent);
                Log.d(TAG, eventType + "->" + analysis_data);

                // roomInfo reuses the same avgSpeed and total connection time, together with the
                // room URL fetch duration stored by HttpInterceptor.
                RoomInfo roomInfo = new RoomInfo((int) mConnectTotalTime, websocketurl, domain, mLocalIp, cdnIp, mNetType, mNetProvider, firstView, (int) HttpInterceptor.getInstance().getGetRoomDuration(), (int) mConnectTotalTime, (int) mLoginDuration, errInfo,avgSpeed);
                String roomInfoData = NBSGsonInstrumentation.toJson(new Gson(), roomInfo);

                roomInfoEvent.put(EventConst.EVENT_TYPE, "roomInfo");
                roomInfoEvent.put(EventConst.DATA, NBSJSONObjectInstrumentation.init(roomInfoData));
                roomInfoEvent.put(EventConst.DURATION, mConnectTotalTime);
                KKAgent.onEvent("roomInfo", roomInfoEvent);
                Log.d(TAG, "roomInfo->" + roomInfoData+"\n\n");

            } else {
                //连接异常
                //roomerror
                RoomError roomError = new RoomError((int) mConnectTotalTime, websocketurl, domain, mLocalIp, cdnIp, mNetType, mNetProvider, code + "  " + reason);
                // An abnormal close builds no video event; only roomError is sent, through
                // onEventInTime rather than onEvent.
                String roomErrorJson = NBSGsonInstrumentation.toJson(new Gson(), roomError);
                JSONObject roomErrorEvent = new JSONObject();


               roomErrorEvent.put(EventConst.EVENT_TYPE, "roomError");
               roomErrorEvent.put(EventConst.DATA, NBSJSONObjectInstrumentation.init(roomErrorJson));
               KKAgent.onEventInTime("roomError", roomErrorEvent);
               Log.d(TAG, "roomError->" + roomErrorJson);


            }

        } catch (JSONException e) {
            e.printStackTrace();
            clear();
        }
        clear();
    }

    /**
     * Returns bytes per second: the selected engine's byte total divided by duration converted
     * from ms to seconds. For example, 3,000,000 bytes over 60000 ms gives 50000. Returns -1 when
     * no bytes were counted.
     */
    private int getAvgSpeed(boolean isPull,long duration) {
        long mTotalSize ;
        if (isPull) {
            mTotalSize = PullEngineInterceptor.getInstance().getTotalSize();
        } else {
            mTotalSize = PushEngineInterceptor.getInstance().getTotalSize();
        }

        Log.d(TAG, "mTotalSize->" + mTotalSize);
        Log.d(TAG, "mConnectTotalTime->" + duration);
        if (mTotalSize == 0){
            return -1;
        }
        return (int) (mTotalSize / (duration / 1000f));
    }

    @Override
    public void onWebsocketError(WebSocket conn, Exception ex) {
        Log.i(TAG, "onWebsocketError->" + ex.getMessage());
        StackTraceElement[] stackTrace = ex.getStackTrace();
        StringBuffer stringBuffer = new StringBuffer();
        for (StackTraceElement stackTraceElement : stackTrace
        ) {
            stringBuffer.append(stackTraceElement.toString());
        }
        exceptionStr = stringBuffer.toString();
    }

    @Override
    public void onWriteDemand(WebSocket conn) {

    }

    @Override
    public void onWebsocketCloseInitiated(WebSocket ws, int code, String reason) {

    }

    @Override
    public void onWebsocketClosing(WebSocket ws, int code, String reason, boolean remote) {

    }

    @Override
    public void onWebsocketHandshakeSentAsClient(WebSocket conn, ClientHandshake request) throws InvalidDataException {

    }

    @Override
    public void onWebsocketHandshakeReceivedAsClient(WebSocket conn, ClientHandshake request, ServerHandshake response) throws InvalidDataException {

    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
        return null;
    }

    public void onWebsocketMessageFragment(WebSocket conn, Framedata frame) {

    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {

    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {

    }

    /**
     * Returns a new PingFrame for each ping. The other frame and handshake callbacks do nothing,
     * and those that must return an object return null.
     */
    @Override
    public PingFrame onPreparePing(WebSocket conn) {
        return new PingFrame();
    }

    public String getFlashPolicy(WebSocket conn) throws InvalidDataException {
        return null;
    }
}
