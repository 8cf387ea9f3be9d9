package pomelo.protocol.packet;

import java.util.Arrays;

/**
 * Splits a binary websocket frame into a pomelo package: one type byte, a three-byte big-endian
 * body length, then the body. Types: 1 handshake reply, 2 UTF-8 text, 3 heartbeat settings,
 * 4 routed data.
 */
public class BinaryFrameParser {
    public static final int HEADER_LENGTH = 4;

    public static ParsedFrame parse(byte[] bytes) {
        if (bytes == null || bytes.length < HEADER_LENGTH) {
            return new ParsedFrame(0, new byte[0]);
        }
        int type = bytes[0] & 0xff;
        int length = ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
        int end = Math.min(bytes.length, HEADER_LENGTH + length);
        return new ParsedFrame(type, Arrays.copyOfRange(bytes, HEADER_LENGTH, end));
    }

    public static class ParsedFrame {
        private final int type;
        private final byte[] payload;

        ParsedFrame(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        public int getType() {
            return type;
        }

        public byte[] getPayload() {
            return payload;
        }
    }
}
