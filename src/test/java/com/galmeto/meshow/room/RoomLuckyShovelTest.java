package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.bean.LuckyRankInfo;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinInfo;
import com.galmeto.meshow.room.date.LuckyShovelFragment;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.BackendServer;

/** The lucky shovel room (room source 27): each shovel sent is a draw on the room's board and counts in its shovel rank. */
@RunWith(RobolectricTestRunner.class)
public class RoomLuckyShovelTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void aShovelIsDrawnOnTheBoardAndRanked() throws Exception {
        server.state.shovelRooms.add(10004L);
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10004, 27);
        assertEquals(LuckyShovelFragment.class, fragment.getClass().getSuperclass());
        WebSocketClient viewer = RoomEnterTest.viewer(server, 10004L, 10003L);
        server.state.user(10003).money = 1000;
        viewer.send("{\"MsgTag\":10010208,\"giftId\":2,\"giftCount\":1,\"dUserId\":10004}");

        RecyclerView board = fragment.getView().findViewById(R.id.lucky_shovel_board_rcv);
        RecyclerView rank = fragment.getView().findViewById(R.id.kk_shovel_use_rank_bar_rcv);
        RoomEnterTest.await(() -> board.getAdapter().getItemCount() == 1 && rank.getAdapter().getItemCount() == 1);
        assertEquals("Zoe", ((List<LuckyWinInfo>) data(board)).get(0).nickname);
        assertEquals(50, ((List<LuckyRankInfo>) data(rank)).get(0).score);

        // the viewer's own shovel (sent from another of its clients) gets its win card, holding the prize
        WebSocketClient own = RoomEnterTest.viewer(server, 10004L, 10002L);
        server.state.user(10002).money = 1000;
        own.send("{\"MsgTag\":10010208,\"giftId\":2,\"giftCount\":1,\"dUserId\":10004}");
        RoomEnterTest.await(() -> RoomEnterTest.windowViews(R.id.shovel_gift_name_tv).stream()
                .anyMatch(v -> ((TextView) v).getText().length() > 0));
        // the viewer's own wins (the bottom bar's record button) list that draw
        fragment.getView().findViewById(R.id.btn_lucky_shovel_won_record).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.windowViews(R.id.my_lucky_wining_record_rcv).stream()
                .anyMatch(v -> v.isShown() && data((RecyclerView) v).size() == 1));
        own.closeBlocking();
        viewer.closeBlocking();
    }

    private static List<?> data(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }
}
