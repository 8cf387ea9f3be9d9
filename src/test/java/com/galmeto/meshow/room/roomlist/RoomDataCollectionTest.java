package com.galmeto.meshow.room.roomlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RoomDataCollectionTest extends FeatureBackend {
    @Test
    public void swipeNeighboursComeFromTheHotList() throws Exception {
        CallbackRegistry.init();
        RoomDataCollection rooms = RoomDataCollection.getInstance();
        AtomicReference<RoomNode[]> neighbours = new AtomicReference<>();
        rooms.setNeighborListener((previous, next) -> neighbours.set(new RoomNode[]{previous, next}));
        // as the room bridge does when a room of the hot list is opened, then the slide presenter
        RoomNode current = new RoomNode(10002);
        rooms.setCurrentRoom(current);
        rooms.init(null, AppUtils.buildChannelAction("Hot", "Live"));
        assertSame(RoomListSource.HOT, rooms.getRoomListSource());
        for (int i = 0; i < 3000 && (neighbours.get() == null || neighbours.get()[1] == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // the four live rooms of the backend, the current one in its place: 10001 before, 10003 after
        assertEquals(10001, neighbours.get()[0].roomId);
        assertEquals(10003, neighbours.get()[1].roomId);
        assertEquals(10001, rooms.getPreviousRoom(10002).roomId);
        // the list wraps around at both ends
        assertEquals(10004, rooms.getPreviousRoom(10001).roomId);
        assertEquals(10001, rooms.getNextRoom(10004).roomId);
    }

    @Test
    public void roomsThatAreNotLiveOrFromSource12AreLeftOut() {
        ArrayList<RoomNode> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            RoomNode n = new RoomNode(i + 1);
            n.playState = 1;
            list.add(n);
        }
        list.get(0).playState = 0;
        list.get(1).roomSource = 12;
        RoomListSource.filterRooms(list);
        assertEquals(1, list.size());
        assertEquals(3, list.get(0).roomId);
        assertTrue(list.get(0).playState == 1);
    }
}
