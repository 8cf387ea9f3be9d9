package pomelo.protocol.heartbeat;

import org.java_websocket.framing.Framedata;

/**
 * Told by {@link ProtoSession} when a heartbeat frame is due and when the server's pong is late.
 */
public interface HeartbeatListener {
    void onHeartbeat(Framedata frameData);

    void onPongTimeout();
}
