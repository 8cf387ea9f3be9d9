package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmeto.meshow.room.overlay2.GiftShownTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** The PK panel of the common vertical room (VertMicRoomFragment) as its viewers see it. */
@RunWith(RobolectricTestRunner.class)
public class RoomPkPanelTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /** The viewers of an actor's room see its PK with another actor: the scores, a fan's gift scoring while the PK's clock runs on, the fans of each side. */
    @Test
    public void aViewerSeesThePkOfTheRoomsActor() throws Exception {
        Fragment room = RoomEnterTest.enter(server, 10001, 10002);
        RoomPkTest.start(server, 10004, 10002, 30);
        RoomEnterTest.await(() -> RoomEnterTest.shows(room.getView(), "00:2"));

        // a gift to the room's actor scores on its side; the PK goes on
        server.state.user(10003).money = 1000;
        RoomEnterTest.viewer(server, 10002, 10003).send("{\"MsgTag\":10010208,\"giftId\":3,\"giftCount\":1,\"dUserId\":10002}");
        RoomEnterTest.await(() -> RoomEnterTest.shows(room.getView(), "500"));
        TextView clock = room.getView().findViewById(R.id.pk_time);
        String shown = clock.getText().toString();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotEquals(shown, clock.getText().toString());

        // once each side has a fan, a tap on the top fans opens the PK's fan rank
        RoomEnterTest.viewer(server, 10004, 10003).send("{\"MsgTag\":10010208,\"giftId\":1,\"giftCount\":1,\"dUserId\":10004}");
        View topFan = room.getView().findViewById(R.id.kk_pk_rank_top_1_left);
        RoomEnterTest.await(() -> topFan.isShown() && topFan.performClick()
                && RoomEnterTest.shows(GiftShownTest.panel().getContentView(), "Zoe"));
    }

    /** The other actor's name, cut to its width, keeps each emoji whole: "Rahul" and 13 emoji of 20, then "...". */
    @Test
    public void theOtherActorsNameIsCutBetweenEmojiNotInsideOne() throws Exception {
        String emoji = "\uD83D\uDE00", name = "Rahul", shown = "Rahul";
        for (int i = 0; i < 20; i++) {
            name += emoji;
            shown += i < 13 ? emoji : "";
        }
        String before = server.state.user(10004).nickname;
        server.state.user(10004).nickname = name;
        Fragment room = RoomEnterTest.enter(server, 10001, 10002);
        long start = System.currentTimeMillis();
        RoomPkTest.start(server, 10004, 10002, 3);
        RoomEnterTest.await(() -> cutName(room.getView()) != null);
        assertEquals(shown + "...", cutName(room.getView()));
        server.state.user(10004).nickname = before;
        Thread.sleep(Math.max(0, start + 4000 - System.currentTimeMillis())); // the PK is over for the next one
    }

    /** The text of the shown view that holds the cut name ("Rahul" ... "..."), or null. */
    private static String cutName(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith("Rahul")
                && ((TextView) v).getText().toString().endsWith("...")) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            String found = cutName(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A PK's win marks: neither while it runs; at its result, only the winner's, until the panel
     * goes once the punishment time is up; the next PK starts with neither (and ends in a draw).
     */
    @Test
    public void onlyTheWinnersMarkShowsAtThePksResult() throws Exception {
        Fragment room = RoomEnterTest.enter(server, 10001, 10002);
        RoomPkTest.start(server, 10004, 10002, 15);
        RoomEnterTest.await(() -> RoomEnterTest.shows(room.getView(), "00:1"));
        View left = room.getView().findViewById(R.id.left_win_img), right = room.getView().findViewById(R.id.right_win_img);
        assertFalse(left.isShown() || right.isShown());

        server.state.user(10003).money = 1000;
        RoomEnterTest.viewer(server, 10002, 10003).send("{\"MsgTag\":10010208,\"giftId\":3,\"giftCount\":1,\"dUserId\":10002}");
        // the mark shows 2 s after the result
        RoomEnterTest.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return left.isShown();
        });
        assertFalse(right.isShown());

        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // the punishment's 60 s
        assertFalse(left.isShown() || right.isShown());
        RoomPkTest.start(server, 10004, 10002, 15);
        RoomEnterTest.await(() -> RoomEnterTest.shows(room.getView(), "00:1"));
        assertFalse(left.isShown() || right.isShown());
        RoomEnterTest.await(() -> room.getView().findViewById(R.id.result_a_draw).isShown()); // over, a draw
    }
}
