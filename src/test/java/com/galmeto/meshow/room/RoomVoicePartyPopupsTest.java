package com.galmeto.meshow.room;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A voice party room's popups: its notice (as the owner set it) and its more popup of tools and games. */
@RunWith(RobolectricTestRunner.class)
public class RoomVoicePartyPopupsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void theNoticeAndMorePopupsOpenFromTheRoom() throws Exception {
        server.state.partyRoom(10001, "Sing along", "Requests after nine");
        server.state.seatRoom(10001, 8);
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001, 31);
        View root = fragment.getView();

        root.findViewById(R.id.voice_party_notice_ll).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.anyWindowShows(R.id.voice_party_notice_room_notice_tv, "Requests after nine"));

        root.findViewById(R.id.btn_more).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.windowViews(R.id.voice_party_more_rcv).stream()
                .anyMatch(tools -> tools.isShown() && ((RecyclerView) tools).getAdapter().getItemCount() > 0));
    }
}
