/*
 * Runs a framed protocol over a WebSocket client. On open it sends a JSON handshake naming the
 * cached protos version. BinaryFrameParser splits each binary reply into typed frames, and the
 * handshake reply, heartbeat setup, plain JSON and route-encoded data each take their own branch.
 * Decoded text goes to the single SocketListener set by setListener, and disconnect and
 * clearSession drop it so that later socket events go nowhere. A ProtoSession built from the
 * heartbeat frame sends heartbeats through onHeartbeat and reports missing pongs through
 * onPongTimeout, which closes the socket.
 */
package pomelo.client.net;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.basic.pomelo.exception.PomeloException;
import com.galmeto.basic.pomelo.protobuf.ProtoBuf;
import com.galmeto.basic.pomelo.utils.json.JSONException;
import com.galmeto.basic.pomelo.utils.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import app.storage.FileStore;
import app.storage.LogUtil;
import pomelo.protocol.heartbeat.HeartbeatListener;
import pomelo.protocol.heartbeat.ProtoSession;
import pomelo.protocol.packet.BinaryFrameParser;
import pomelo.protocol.packet.PacketDecoder;

public class PomeloWebSocket extends WebSocketClient implements HeartbeatListener {
    private SocketListener listener;
    private String logTag = PomeloWebSocket.class.getSimpleName();
    private ProtoSession heartbeatSession;
    private FileStore protoCache;
    private Context context;

    /**
     * timeout is passed to WebSocketClient as its connect timeout in milliseconds, and
     * SocketSession passes 20000. A malformed uri throws URISyntaxException before any field is
     * set.
     */
    public PomeloWebSocket(Context context, String uri, int timeout) throws URISyntaxException {
        super(new URI(uri), new Draft_6455(), null, timeout);
        this.context = context;
        this.protoCache = new FileStore(context);
    }

    /**
     * 读取Protos，初始化Pomelo通讯和编解码模块
     **/
    private void initHandshake() {
        // handleHandshakeResponse saves the whole reply JSON, which is why "version" and "protos"
        // are read as top-level keys. An empty or null cache announces version "0".
        String protosJSON = protoCache.load(context);
        if (TextUtils.isEmpty(protosJSON)) {
            sendHandshake("0");
        } else {
            JSONObject cachedProtos = null;
            try {
                // Cached protos are installed for decoding before the server replies. A malformed
                // cache, or one missing "version", is printed, and the handshake announces version "0".
                cachedProtos = new JSONObject(protosJSON);
                String version = cachedProtos.getString("version");
                ProtoBuf.getInstance().setDecodeProtos(cachedProtos.getJSONObject("protos"));
                sendHandshake(version);
            } catch (JSONException e) {
                e.printStackTrace();
                sendHandshake("0");
            }
        }
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped before close, so the close callback is not forwarded and a
     * deliberate disconnect never reaches SocketSession.onClose.
     */
    public void disconnect() {
        listener = null;
        close();
    }

    /**
     * Detaches the listener and resets heartbeat state, but leaves the socket itself open.
     */
    public void clearSession() {
        if (listener != null) {
            listener = null;
        }
        if (heartbeatSession != null) {
            heartbeatSession.clear();
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (listener != null) {
            listener.onClose(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) {
            listener.onError(ex);
        }
    }

    /**
     * Text frames are forwarded unchanged, and only binary frames go through frame parsing.
     */
    @Override
    public void onMessage(String message) {
        LogUtil.debug(logTag, "文本帧-->" + message);
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // The handshake goes out as soon as the WebSocket opens, while the listener's onOpen waits
        // for the server's reply.
        initHandshake();
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        // Answers the server ping with a pong. onHeartbeat sends heartbeat frames directly.
        super.onWebsocketPing(conn, f);
        LogUtil.info(logTag + "-->PING", f.toString());
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        // Depends on heartbeatSession having been created by a type 3 frame.
        if (heartbeatSession != null) {
            heartbeatSession.onPong();
        }
        LogUtil.info(logTag + "-->PONG", f.toString());
    }

    private void handleHandshakeResponse(String json) {
        LogUtil.debug(logTag, json);
        // For example, the reply {"code":500} closes the socket and reports an Exception whose
        // message is that raw text. A missing code reads as 0 through optInt and fails the same
        // way. Malformed JSON, or a "protos" value that is not an object, also closes the socket
        // and reports the JSONException.
        try {
            JSONObject info = new JSONObject(json);
            // Protos are replaced and cached only for code 200 with protos present. Otherwise the
            // locally loaded ones stay in use. listener.onOpen fires only for code 200.
            if (info.optInt("code") != 200) {
                close();
                if (listener != null) {
                    listener.onError(new Exception(json));
                }
                return;
            }
            if (info.optInt("code") == 200 && info.has("protos")) {
                ProtoBuf.getInstance().setDecodeProtos(info.getJSONObject("protos"));
                protoCache.save(json);
            }
            if (listener != null) {
                listener.onOpen();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            close();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * The handshake is a text frame carrying MsgTag 10020100 and the protos version, and a
     * JSONException from put is only printed.
     */
    private void sendHandshake(String protocVersion) {
        JSONObject sys = new JSONObject();
        try {
            sys.put("MsgTag", 10020100);
            sys.put("version", protocVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.debug(logTag, "handshake-->" + sys.toString());
        send(sys.toString());
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        try {
            // Frames are routed by type: 4 is data decoded through ProtoBuf by its route, 1 is the
            // handshake reply, 3 is the JSON that builds a ProtoSession, and 2 is UTF-8 text
            // passed straight through. An unknown type leaves json null, and it is only logged.
            BinaryFrameParser.ParsedFrame frame = BinaryFrameParser.parse(bytes.array());
            LogUtil.debug(logTag, "type->" + frame.getType());
            String json = null;
            switch (frame.getType()) {
                case 4:
                    PacketDecoder.DecodedPacket packet = PacketDecoder.decode(frame.getPayload());
                    json = ProtoBuf.getInstance().decode(packet.getRoute(), packet.getBody());
                    if (listener != null) {
                        listener.onMessage(json);
                    }
                    break;
                case 1:
                    json = new String(frame.getPayload(), "utf-8");
                    handleHandshakeResponse(json);
                    break;
                case 3:
                    json = new String(frame.getPayload(), "utf-8");
                    // Passes this as the HeartbeatListener, so the session calls back onHeartbeat
                    // and onPongTimeout.
                    heartbeatSession = new ProtoSession(json, this);
                    break;
                case 2:
                    json = new String(frame.getPayload(), "utf-8");
                    if (listener != null) {
                        listener.onMessage(json);
                    }
                    break;
            }
            LogUtil.debug(logTag, "Binary帧-->" + json);
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHeartbeat(Framedata frameData) {
        // Heartbeat frames built by ProtoSession are sent as raw WebSocket frames.
        sendFrame(frameData);
    }

    @Override
    public void onPongTimeout() {
        LogUtil.info(logTag, "onPongTimeOut");
        // Closes, then drops the heartbeat state; the listener stays to receive onClose.
        close();
        if (heartbeatSession != null) {
            heartbeatSession.clear();
        }
    }
}
