package com.galmeto.kkcommon.pay;

/** A way of paying; each channel registers itself with the PayManager under its type. */
public abstract class PayChannel {
    public enum Type {
        DEFAULT
    }

    protected PayChannel(Type type) {
        PayManager.getInstance().register(type, this);
    }

    /** Drops callbacks and connections. */
    public abstract void clear();
}
