package com.galmeto.kkcommon.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RoomMemberLookupTest {

    @Before
    public void setUp() {
        RoomInfoCache.init();
    }

    @After
    public void tearDown() {
        RoomInfoCache.release();
    }

    private static JSONObject userDetail(long userId, String nickname) throws Exception {
        JSONObject user = new JSONObject().put("userId", userId).put("nickname", nickname);
        return new JSONObject().put("MsgTag", 10010320).put("userInfo", user.toString());
    }

    @Test
    public void aMemberAskedForArrivesFromTheRoomSocketAndIsCached() throws Exception {
        List<RoomMember> loaded = new ArrayList<>();
        RoomMemberLoader.loadMember(new RoomMemberLoader.Request(5), loaded::add);
        MessageFilter filter = new MessageFilter();
        // A detail nobody asked for passes on to the room.
        assertFalse(filter.handle(10010320, userDetail(6, "Other")));
        assertTrue(filter.handle(10010320, userDetail(5, "Ann")));
        assertEquals(1, loaded.size());
        assertEquals(5, loaded.get(0).getMemberId());
        // The second lookup is answered from the cache at once.
        RoomMemberLoader.loadMember(new RoomMemberLoader.Request(5), loaded::add);
        assertEquals(2, loaded.size());
        assertEquals("Ann", loaded.get(1).getHometown());
    }

    @Test
    public void aMemberWithANullLastHandUserStillArrives() throws Exception {
        List<RoomMember> loaded = new ArrayList<>();
        RoomMemberLoader.loadMember(new RoomMemberLoader.Request(7), loaded::add);
        JSONObject user = new JSONObject().put("userId", 7).put("nickname", "Bo").put("lastHandUser", JSONObject.NULL);
        assertTrue(new MessageFilter().handle(10010320, new JSONObject().put("MsgTag", 10010320).put("userInfo", user.toString())));
        assertEquals(1, loaded.size());
        assertEquals("Bo", loaded.get(0).getHometown());
    }
}
