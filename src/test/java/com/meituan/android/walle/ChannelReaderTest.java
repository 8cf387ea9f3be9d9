package com.meituan.android.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Entries, an APK signing block holding the channel JSON under Walle's id, then the end record. */
    private File apk(String payload) throws Exception {
        byte[] value = payload.getBytes(StandardCharsets.UTF_8);
        int size = 8 + 4 + value.length + 8 + 16;
        ByteBuffer b = ByteBuffer.allocate(10 + 8 + size + 22).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[10]).putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value)
                .putLong(size).putLong(0x20676953204b5041L).putLong(0x3234206b636f6c42L);
        b.putInt(0x06054b50).put(new byte[12]).putInt(10 + 8 + size).putShort((short) 0);
        File file = tmp.newFile();
        Files.write(file.toPath(), b.array());
        return file;
    }

    @Test
    public void readsChannelAndExtrasFromTheSigningBlock() throws Exception {
        ChannelInfo info = ChannelReader.readChannelInfo(apk("{\"channel\":\"store7\",\"campaign\":\"spring\"}"));
        assertEquals("store7", info.getChannel());
        assertEquals(Collections.singletonMap("campaign", "spring"), info.getExtraInfo());
        assertNull(ChannelReader.readChannelInfo(tmp.newFile()));
    }
}
