package pomelo.protocol.packet;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Decodes the body of a data package (type 4) as a pomelo message: a flag byte (message type in
 * bits 1-3, bit 0 set when the route is a two-byte code), a base-128 id for requests and
 * responses, the route for requests, notifies and pushes (length byte and UTF-8 text, or the
 * code), then the body.
 */
public class PacketDecoder {
    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_NOTIFY = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_PUSH = 3;

    public static DecodedPacket decode(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return new DecodedPacket(0, TYPE_PUSH, null, new byte[0]);
        }
        int offset = 0;
        int flag = buffer[offset++] & 0xff;
        boolean compressRoute = (flag & 0x1) == 1;
        int type = (flag >> 1) & 0x7;
        int id = 0;
        if (type == TYPE_REQUEST || type == TYPE_RESPONSE) {
            int shift = 0;
            int b;
            do {
                b = buffer[offset++] & 0xff;
                id |= (b & 0x7f) << shift;
                shift += 7;
            } while (b >= 0x80 && offset < buffer.length);
        }
        String route = null;
        if (type != TYPE_RESPONSE && offset < buffer.length) {
            if (compressRoute) {
                int code = ((buffer[offset] & 0xff) << 8) | (buffer[offset + 1] & 0xff);
                offset += 2;
                route = String.valueOf(code);
            } else {
                int length = buffer[offset++] & 0xff;
                route = new String(buffer, offset, length, StandardCharsets.UTF_8);
                offset += length;
            }
        }
        return new DecodedPacket(id, type, route, Arrays.copyOfRange(buffer, offset, buffer.length));
    }

    public static class DecodedPacket {
        private final int id;
        private final int type;
        private final String route;
        private final byte[] body;

        DecodedPacket(int id, int type, String route, byte[] body) {
            this.id = id;
            this.type = type;
            this.route = route;
            this.body = body;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getRoute() {
            return route;
        }

        public byte[] getBody() {
            return body;
        }
    }
}
