package com.galmeto.basic.pomelo.protobuf;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galmeto.basic.pomelo.utils.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import pomelo.protocol.packet.BinaryFrameParser;
import pomelo.protocol.packet.PacketDecoder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtoBufTest {

    @Test
    public void pushedPackageDecodesByTheRoutesProtos() throws Exception {
        ProtoBuf.getInstance().setDecodeProtos(new JSONObject("{\"room.gift\":{\"required uInt32 MsgTag\":1,"
                + "\"repeated sInt32 ids\":2,\"message Sender\":{\"optional string name\":1},\"optional Sender from\":3}}"));
        // Data package (type 4) of 25 bytes: a push (flag 3 << 1) on route "room.gift", then
        // MsgTag 300, packed ids [-1, 2] and from.name "ann".
        byte[] frame = {4, 0, 0, 25, 6, 9, 'r', 'o', 'o', 'm', '.', 'g', 'i', 'f', 't',
                0x08, (byte) 0xac, 0x02, 0x12, 2, 1, 4, 0x1a, 5, 0x0a, 3, 'a', 'n', 'n'};
        BinaryFrameParser.ParsedFrame parsed = BinaryFrameParser.parse(frame);
        assertEquals(4, parsed.getType());
        PacketDecoder.DecodedPacket packet = PacketDecoder.decode(parsed.getPayload());
        assertEquals("room.gift", packet.getRoute());
        assertEquals("{\"MsgTag\":300,\"ids\":[-1,2],\"from\":{\"name\":\"ann\"}}",
                ProtoBuf.getInstance().decode(packet.getRoute(), packet.getBody()));
        // A route without protos carries JSON text.
        assertEquals("{\"a\":1}", ProtoBuf.getInstance().decode("other", "{\"a\":1}".getBytes(StandardCharsets.UTF_8)));
    }
}
