package com.galmeto.meshow.room;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.meshow.room.UI.vert.mgr.magicLamp.MagicHeadAnimItem;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * The magic lamp (MagicLampManager): a room with a running game shows the game's record entrance;
 * lamp gifts sent there are draws, listed in the round's records, and the game's end shows its big winners.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMagicLampTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void aRunningGameShowsItsEntranceAndItsEndTheBigWinners() throws Exception {
        server.state.startMagicLamp(10001, 60000);
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001);
        RoomEnterTest.await(() -> {
            View entrance = fragment.getView().findViewById(R.id.room_magic_record_entrance_v);
            return entrance != null && entrance.isShown();
        });

        WebSocketClient viewer = RoomEnterTest.viewer(server, 10001L, 10003L);
        server.state.user(10003).money = 1000;
        viewer.send("{\"MsgTag\":10010208,\"giftId\":1,\"giftCount\":1,\"dUserId\":10001}"); // a Rose, a lamp gift
        RoomEnterTest.await(() -> server.state.user(10003).money < 1000);
        // the entrance opens the round's records, the draw among them (the room may hear the draw
        // after the records came, and then lists it a second time at the top)
        View entrance = fragment.getView().findViewById(R.id.magiclamp_entrance_svga_v);
        entrance.performClick();
        // the app drops the list's request while the entrance's same request is out (防止重复请求):
        // while the list stays empty the user closes it and taps the entrance again
        int[] polls = {0};
        RoomEnterTest.await(() -> {
            boolean shown = RoomEnterTest.windowViews(R.id.kk_magiclamp_record_page_rcv).stream().anyMatch(v -> {
                List<?> records = ((BaseQuickAdapter<?, ?>) ((RecyclerView) v).getAdapter()).getData();
                return records.stream().allMatch(r -> "Zoe".equals(((MagicLampRewardGiftInfo) r).nickname)) && !records.isEmpty();
            });
            if (!shown && ++polls[0] % 40 == 0) {
                RoomEnterTest.windowViews(R.id.magiclamp_record_close_img).forEach(View::performClick);
                entrance.performClick();
            }
            return shown;
        });
        RoomEnterTest.windowViews(R.id.magiclamp_record_close_img).get(0).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.windowViews(R.id.kk_magiclamp_record_page_rcv).isEmpty());
        // The winners popup closes itself 6 s after it shows, and its ribbon animations (6 to 6.5 s)
        // run frame by frame inside one idle of the paused main looper, each frame moving the clock
        // on: when the ribbon's ticker thread starts them within the idle that shows the popup (a
        // slow idle, under load), that idle also closes it before the wait looks. With the frames
        // paused the clock stays put, so the popup stays up until the wait sees it.
        ShadowChoreographer.setPaused(true);
        try {
            server.state.endMagicLamp(10001);
            // the winners show when the lamp's close animation ends (it has no file to fetch: at once)
            RoomEnterTest.await(() -> RoomEnterTest.anyWindowShows(R.id.top_1_nick_name, "Zoe"));
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        viewer.closeBlocking();
    }

    /** A viewer who comes in after a round's time ran out, before its end: the room hears the end, then shows the next round. */
    @Test
    public void aViewerWhoCameAfterTheRoundRanOutHearsItsEndAndSeesTheNext() throws Exception {
        server.state.startMagicLamp(10003, 0); // its time is up before the viewer comes in
        ActivityController<KKRoomActivity> room = RoomEnterTest.open(server, 10002, 10003, 1);
        server.state.endMagicLamp(10003);
        server.state.startMagicLamp(10003, 60000);
        RoomEnterTest.await(() -> {
            View entrance = RoomEnterTest.fragment(room.get()).getView().findViewById(R.id.room_magic_record_entrance_v);
            return entrance != null && entrance.isShown();
        });
        room.pause().stop().destroy(); // the viewer leaves the room
    }

    /** A winner's avatar bubble whose turn comes round again while it still rises stays on the layout, so the replay shows. */
    @Test
    public void anAvatarPlayedAgainWhileItRisesStaysShown() {
        RelativeLayout layout = new RelativeLayout(RuntimeEnvironment.getApplication());
        MagicHeadAnimItem head = new MagicHeadAnimItem(layout);
        head.setData(10003, null, 1);
        head.startPlay();
        head.startPlay();
        assertEquals(1, layout.getChildCount());
    }
}
