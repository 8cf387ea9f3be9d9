package com.galmeto.meshow.room;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartyGiftPlayV;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;

/** A voice party seat's income: a gift to its sitter shows on the seat, and its tap opens the income popup. */
@RunWith(RobolectricTestRunner.class)
public class RoomVoicePartyIncomeTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void aGiftToASitterShowsInItsSeatAndIncomePopup() throws Exception {
        server.state.seatRoom(10001, 8, 10003); // Zoe sits on the first seat
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001, 31);
        WebSocketClient other = RoomEnterTest.viewer(server, 10001L, 10004L);
        server.state.user(10004).money = 1000;
        other.send("{\"MsgTag\":10010208,\"giftId\":2,\"giftCount\":2,\"dUserId\":10003}"); // two Hearts, 100 coins

        View seat = seats(fragment).findViewHolderForAdapterPosition(0).itemView;
        RoomEnterTest.await(() -> "100".equals(((TextView) seat.findViewById(R.id.diamond_tv)).getText().toString()));

        // the seat's income opens the popup, which asks the room for the sitter's income and givers
        seat.findViewById(R.id.diamond_v).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.anyWindowShows(R.id.diamond_top_income_tv, "100")
                && RoomEnterTest.windowViews(R.id.diamond_rank_rcv).stream()
                .anyMatch(list -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData().size() == 1));
        other.closeBlocking();
    }

    /** A gift to a sitter flies its icon to her seat: the flight plays to its end, where it has faded out. */
    @Test
    public void aGiftToASitterFliesItsIcon() throws Exception {
        server.state.seatRoom(10002, 8, 10001); // Mia sits on the first seat of Leo's party
        ActivityController<KKRoomActivity> room = RoomEnterTest.open(server, 10003, 10002, 31);
        Fragment fragment = RoomEnterTest.fragment(room.get());
        seats(fragment);
        RoomEnterTest.await(() -> GiftManager.getInstance().isEnabled());
        // the gifts' icons are the files <dir>/gift<ID>.png
        File dir = Files.createTempDirectory("gifts").toFile();
        Files.copy(new File("src/main/res/drawable/kk_rlv_card0.png").toPath(), new File(dir, "gift2.png").toPath());
        GiftManager.getInstance().setAndroidIconPreUrl("file://" + dir + "/gift");
        GiftManager.getInstance().setAndroidIconSufUrl(".png");
        ViewGroup flights = fragment.getView().findViewById(R.id.voice_party_gift_anim_v);
        View[] flight = {null};
        flights.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                flight[0] = child;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        WebSocketClient other = RoomEnterTest.viewer(server, 10002L, 10004L);
        server.state.user(10004).money = 1000;
        other.send("{\"MsgTag\":10010208,\"giftId\":2,\"giftCount\":1,\"dUserId\":10001}"); // a Heart
        RoomEnterTest.await(() -> flight[0] instanceof VoicePartyGiftPlayV);
        RoomEnterTest.await(() -> flight[0].getParent() == null); // the flight is over, its view back in the pool
        assertEquals(0f, flight[0].getAlpha(), 0f);
        other.closeBlocking();
        room.pause().stop().destroy(); // the viewer leaves the room
    }

    /** The voice party room's seat grid once its 8 seats are in, laid out on a phone screen. */
    static RecyclerView seats(Fragment fragment) throws InterruptedException {
        RecyclerView grid = fragment.getView().findViewById(R.id.grid_view);
        RoomEnterTest.await(() -> grid.getAdapter().getItemCount() == 8);
        layout(grid);
        return grid;
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, 1920);
    }
}
