package com.galmeto.meshow.push.bar;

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

/** In its first seconds an actor may end a PK early (the PK's start asks how many early ends it has left). */
@RunWith(RobolectricTestRunner.class)
public class PkEarlyEndTest {
    @After
    public void close() {
        GoLiveTest.close();
    }

    @Test
    public void theActorEndsAPkEarlyInBothRooms() throws Exception {
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        List<String> miasRoom = GoLiveTest.viewer(10001, 10003);
        HappyPkControllerTest.match(room, 10001);
        View button = room.findViewById(R.id.early_end_pk_btn);
        await(button::isShown);
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        assertTrue(GoLiveTest.heard(miasRoom, "\"MsgTag\":10010406", "\"actorId\":10002"));
        await(() -> !room.findViewById(R.id.pk_root).isShown());
    }
}
