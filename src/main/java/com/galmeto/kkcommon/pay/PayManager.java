package com.galmeto.kkcommon.pay;

import java.util.EnumMap;
import java.util.Map;

/** Keeps the payment channels by type and where the current payment was started from. */
public class PayManager {
    /** Where a payment was started (-1: not from a known place). */
    public static class State {
        private int position = -1;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    private static PayManager instance;

    private final Map<PayChannel.Type, PayChannel> channels = new EnumMap<>(PayChannel.Type.class);
    private final State state = new State();

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /** Clears every channel and forgets them. */
    public static synchronized void release() {
        if (instance != null) {
            for (PayChannel c : instance.channels.values()) {
                c.clear();
            }
            instance.channels.clear();
            instance = null;
        }
    }

    void register(PayChannel.Type type, PayChannel channel) {
        channels.put(type, channel);
    }

    public PayChannel getChannel(PayChannel.Type type) {
        return channels.get(type);
    }

    public State getState() {
        return state;
    }
}
