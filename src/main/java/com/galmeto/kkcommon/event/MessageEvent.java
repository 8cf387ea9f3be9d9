package com.galmeto.kkcommon.event;

/**
 * A message posted on {@link EventBus2}: an event type, a result code, an int argument, two
 * strings and an object. Listeners read the same fields under several getter names.
 */
public class MessageEvent {
    private final int type;
    private final long rc;
    private final int intArg;
    private final String text;
    private final String text2;
    private final Object data;
    private boolean consumed;

    public MessageEvent(int type, long rc, int intArg, String text, String text2, Object data) {
        this.type = type;
        this.rc = rc;
        this.intArg = intArg;
        this.text = text;
        this.text2 = text2;
        this.data = data;
    }

    public MessageEvent(int type, long rc, int intArg, String text, String text2) {
        this(type, rc, intArg, text, text2, null);
    }

    public MessageEvent(int type, long rc, int intArg, String text) {
        this(type, rc, intArg, text, null, null);
    }

    public MessageEvent(int type, long rc, int intArg) {
        this(type, rc, intArg, null, null, null);
    }

    public MessageEvent(int type, long rc) {
        this(type, rc, 0, null, null, null);
    }

    public MessageEvent(int type) {
        this(type, 0L, 0, null, null, null);
    }

    /** The event type. */
    public int getType() { return type; }
    public int getTag() { return type; }
    public int getCode() { return type; }
    public int getAction() { return type; }
    public int getEventType() { return type; }
    public int getEventCode() { return type; }
    public int getMessageType() { return type; }
    public int getMsgType() { return type; }

    /** The result code: 0 is success. */
    public long getRc() { return rc; }
    public long getResultCode() { return rc; }
    public long getResult() { return rc; }
    public long getErrorCode() { return rc; }
    public long getStatus() { return rc; }
    public long getExtraLong() { return rc; }

    /** The int argument. */
    public int getIntArg() { return intArg; }
    public int getIntValue() { return intArg; }
    public int getIntParam() { return intArg; }
    public int getExtraInt() { return intArg; }
    public int getSubType() { return intArg; }
    public int getUploadType() { return intArg; }
    public int getParam() { return intArg; }

    /** The first string. */
    public String getText() { return text; }
    public String getStringValue() { return text; }
    public String getContent() { return text; }
    public String getMessage() { return text; }
    public String getMessageText() { return text; }
    public String getExtraText() { return text; }
    public String getDateTime() { return text; }

    /** The second string. */
    public String getName() { return text2; }

    /** The object. */
    public Object getData() { return data; }
    public Object getObject() { return data; }
    public Object getPayload() { return data; }

    /** Marks the event handled: EventBus2 stops handing it to further listeners. */
    public void consume() { consumed = true; }

    public boolean isConsumed() { return consumed; }

    @Override
    public String toString() {
        return "MessageEvent{type=" + type + ", rc=" + rc + ", intArg=" + intArg + ", text=" + text
                + ", text2=" + text2 + ", data=" + data + "}";
    }
}
