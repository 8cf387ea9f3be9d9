package com.galmeto.meshow.push.bar;

import static com.galmeto.meshow.push.bar.PushBottomBarTest.click;
import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A random PK match between two actors on air, and its early end. */
@RunWith(RobolectricTestRunner.class)
public class PkMatchTest {
    @After
    public void close() {
        GoLiveTest.close();
    }

    /** A random match waits for another actor asking for one (the matching button shows the match, which the actor may cancel); paired, both rooms play. */
    @Test
    public void aRandomMatchPairsTheActorWithAnotherAsking() throws Exception {
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        click(room, R.id.btn_pk);
        click(room, R.id.random_match_btn);
        // the actor waits: its matching button opens the match, which it cancels
        View matching = room.findViewById(R.id.happy_pk_matching_btn);
        await(matching::isShown);
        matching.performClick();
        click(room, R.id.cancel_pk_match_btn);
        await(() -> !matching.isShown());

        // Mia, on air too, asks for a match: the actor's ask pairs them, and both rooms hear their PK
        List<String> miasRoom = GoLiveTest.viewer(10001, 10003);
        HappyPkControllerTest.match(room, 10001);
        assertTrue(GoLiveTest.heard(miasRoom, "\"MsgTag\":10010509", "Leo"));
    }

    /** In its first seconds an actor may end a PK early (the PK's start asks how many early ends it has left): both rooms end it. */
    @Test
    public void theActorEndsAPkEarlyInBothRooms() throws Exception {
        Activity room = GoLiveTest.live(10003, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        List<String> kaisRoom = GoLiveTest.viewer(10004, 10001);
        HappyPkControllerTest.match(room, 10004);
        View button = room.findViewById(R.id.early_end_pk_btn);
        await(button::isShown);
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        assertTrue(GoLiveTest.heard(kaisRoom, "\"MsgTag\":10010406", "\"actorId\":10003"));
        await(() -> !room.findViewById(R.id.pk_root).isShown());
    }
}
