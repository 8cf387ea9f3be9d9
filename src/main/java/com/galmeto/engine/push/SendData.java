package com.galmeto.engine.push;

/** One audio or video frame waiting for its encoder, with its time since the push started. */
public class SendData {
    public final byte[] data;
    public final int length;
    public final int offset;
    public final int flags;
    public final long pts;

    public SendData(byte[] data, int length, int offset, int flags, long pts) {
        this.data = data;
        this.length = length;
        this.offset = offset;
        this.flags = flags;
        this.pts = pts;
    }
}
