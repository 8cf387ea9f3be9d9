package com.galmeto.meshow.room;

import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.room.overlay2.GiftPanelTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

/** A voice party room's popups: its notice (as the owner set it), its more popup of tools and games, a seat's gift popup. */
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

        // the room's theme asks the same room info on entry, and the app drops a tap's request while that one is out: she taps again, as a user would
        int[] waited = {0};
        RoomEnterTest.await(() -> RoomEnterTest.anyWindowShows(R.id.voice_party_notice_room_notice_tv, "Requests after nine")
                || waited[0]++ % 40 == 0 && root.findViewById(R.id.voice_party_notice_ll).performClick() && false);

        root.findViewById(R.id.btn_more).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.windowViews(R.id.voice_party_more_rcv).stream()
                .anyMatch(tools -> tools.isShown() && ((RecyclerView) tools).getAdapter().getItemCount() > 0));
    }

    /** A viewer taps Mia's seat in Leo's party: the gift popup shows her as its one receiver, and a rose sent there reaches her. */
    @Test
    public void aTakenSeatsTapOpensTheGiftPopupForItsSitter() throws Exception {
        server.state.seatRoom(10002, 8, 10001); // Mia sits on the first seat
        server.state.user(10004).money = 100;
        long earned = server.state.user(10001).earned;
        SocketManager.stopPull(); // no room socket of an earlier test's
        ActivityController<KKRoomActivity> leo = RoomEnterTest.open(server, 10004, 10002, 31);
        Fragment fragment = RoomEnterTest.fragment(leo.get());
        RoomEnterTest.await(() -> GiftManager.getInstance().isEnabled());
        ScreenFlow.tap(RoomVoicePartyIncomeTest.seats(fragment).findViewHolderForAdapterPosition(0).itemView);
        RoomEnterTest.await(() -> RoomEnterTest.anyWindowShows(R.id.vpt_gift_top_nickname, "Mia"));

        View pop = RoomEnterTest.windowView(R.id.send_gift_btn).getRootView();
        RoomEnterTest.await(() -> GiftPanelTest.find(pop, GridView.class) != null);
        GridView page = GiftPanelTest.find(pop, GridView.class);
        page.getAdapter().getView(0, null, page).performClick(); // the rose
        ScreenFlow.tap(pop.findViewById(R.id.send_gift_btn));
        RoomEnterTest.await(() -> server.state.user(10001).earned == earned + 10);
        leo.pause().stop().destroy(); // the viewer leaves the room
    }
}
