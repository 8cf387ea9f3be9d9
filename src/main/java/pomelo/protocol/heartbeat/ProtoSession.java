package pomelo.protocol.heartbeat;

import org.java_websocket.framing.PingFrame;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The heartbeat state that a type 3 package starts. Its JSON gives "heartbeat" (seconds between
 * pings) and optionally "timeout" (seconds to wait for the pong, twice the interval by default).
 * Each interval a ping goes to the listener; a pong not back within the timeout reports
 * onPongTimeout and stops the heartbeat.
 */
public class ProtoSession {
    private final HeartbeatListener listener;
    private final long interval;
    private final long timeout;
    private Timer timer;
    private volatile long lastPing;
    private volatile long lastPong;

    public ProtoSession(String json, HeartbeatListener listener) {
        this.listener = listener;
        JSONObject info = null;
        try {
            info = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        interval = (info != null ? info.optLong("heartbeat", 0) : 0) * 1000;
        timeout = (info != null && info.has("timeout") ? info.optLong("timeout") * 1000 : interval * 2);
        if (interval > 0) {
            timer = new Timer("PomeloHeartbeat", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    beat();
                }
            }, interval, interval);
        }
    }

    private void beat() {
        long now = System.currentTimeMillis();
        if (lastPing > lastPong && now - lastPing >= timeout) {
            clear();
            listener.onPongTimeout();
            return;
        }
        if (lastPing <= lastPong) {
            lastPing = now;
            listener.onHeartbeat(new PingFrame());
        }
    }

    public void onPong() {
        lastPong = Math.max(System.currentTimeMillis(), lastPing);
    }

    public void clear() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
