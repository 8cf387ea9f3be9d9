package com.galmeto.kkcommon.event;

/**
 * A message posted through {@link EventBus} (greenrobot): an event type, an optional object and
 * an optional result code. Subscribers read the type as {@code type} or {@code code} and the object
 * as {@code data} or {@code payload}.
 */
public class EventMessage {
    public final int type;
    public final int code;
    public final int tag;
    public final Object data;
    public final Object payload;
    public final long result;

    public EventMessage(Object data, int type, long result) {
        this.type = type;
        this.code = type;
        this.tag = type;
        this.data = data;
        this.payload = data;
        this.result = result;
    }

    public EventMessage(Object data, int type) {
        this(data, type, 0);
    }

    public EventMessage(int type) {
        this(null, type, 0);
    }

    public int getType() { return type; }

    public int getCode() { return code; }

    public Object getPayload() { return payload; }

    @Override
    public String toString() {
        return "EventMessage{type=" + type + ", data=" + data + ", result=" + result + "}";
    }
}
