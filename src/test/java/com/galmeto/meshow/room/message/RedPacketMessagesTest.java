package com.galmeto.meshow.room.message;

import static org.junit.Assert.assertEquals;

import com.galmeto.meshow.room.struct.QueueItem;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RedPacketMessagesTest {

    @BeforeClass
    public static void imAppId() {
        System.setProperty("kk.im.sdkappid", "1"); // the IM app id MeshowApp reads
    }

    /** As the room's message dispatcher handles MsgTag 10010276 (the red packets of the room). */
    private static ArrayList<QueueItem> packets(String redList) throws Exception {
        RedPacketListParser parser = new RedPacketListParser(new JSONObject("{\"MsgTag\":10010276,\"redList\":" + redList + "}"));
        parser.parse();
        return parser.getRobList();
    }

    @Test
    public void theRoomsRedPacketsArriveWithTheirSenders() throws Exception {
        ArrayList<QueueItem> list = packets("[{\"redPaperId\":\"r1\",\"sUserId\":10001,\"sNickname\":\"Mia\","
                + "\"portrait_path_128\":\"/p.png\",\"giveTime\":123},{\"redPaperId\":\"r2\",\"sUserId\":10002}]");
        assertEquals(2, list.size());
        assertEquals("r1", list.get(0).url);
        assertEquals(10001, list.get(0).bytes);
        assertEquals("Mia", list.get(0).fileName);
        assertEquals(123, list.get(0).score);
        assertEquals("r2", list.get(1).url);
    }

    @Test
    public void aBrokenEntryEndsTheListButKeepsThePacketsBeforeIt() throws Exception {
        ArrayList<QueueItem> list = packets("[{\"redPaperId\":\"r1\",\"sUserId\":\"x\"},{\"redPaperId\":\"r2\"}]");
        assertEquals(0, list.size());
        list = packets("[{\"redPaperId\":\"r1\"},{\"redPaperId\":\"r2\",\"giveTime\":\"soon\"},{\"redPaperId\":\"r3\"}]");
        assertEquals(1, list.size());
        assertEquals("r1", list.get(0).url);
    }
}
