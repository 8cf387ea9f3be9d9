/*
 * Encodes a long as eight big-endian bytes wrapped in a ByteBuffer at position 0.
 */
package app.storage;

import java.nio.ByteBuffer;

public class ByteConverter {
    public static ByteBuffer toBytes(long v) {
        byte[] arr = new byte[8];
        for (int i = 0; i < arr.length; i++) {
            // The shift runs from 56 at i=0 down to 0 at i=7, so 0x0102 gives the bytes
            // 0,0,0,0,0,0,1,2.
            arr[i] = (byte) ((v >> (arr.length * 8 - (i + 1) * 8)) & 0xff);
        }
        return ByteBuffer.wrap(arr);
    }
}
