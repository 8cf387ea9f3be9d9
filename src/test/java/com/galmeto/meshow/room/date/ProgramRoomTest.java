package com.galmeto.meshow.room.date;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.shows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galmeto.meshow.FragmentFactory;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramRoomTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /** A program room (room source 30) shows the actor on air, then the next one the program puts on. */
    @Test
    public void theProgramRoomShowsTheActorOnAir() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10004, 30);
        assertTrue(String.valueOf(fragment), fragment instanceof FragmentFactory.VertSpecialFragment);
        View room = fragment.getView();
        server.state.putOnProgram(10004, 10001);
        await(() -> shows(room.findViewById(R.id.program_owner_name), "Mia"));
        server.state.putOnProgram(10004, 10003);
        await(() -> shows(room.findViewById(R.id.program_owner_name), "Zoe"));
    }
}
