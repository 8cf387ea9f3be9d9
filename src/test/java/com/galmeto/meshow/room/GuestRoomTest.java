package com.galmeto.meshow.room;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.galmeto.meshow.FragmentFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A guest room (room source 7) opens with its guest top panel, which shows the guest rank tip. */
@RunWith(RobolectricTestRunner.class)
public class GuestRoomTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void guestRoomShowsItsRankTip() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10003, 10002, 7);
        assertTrue(fragment instanceof FragmentFactory.TypeSevenFragment);
        RoomEnterTest.await(() -> RoomEnterTest.shows(fragment.getView(), fragment.getString(R.string.kk_room_gusest_rank_tip)));
    }
}
