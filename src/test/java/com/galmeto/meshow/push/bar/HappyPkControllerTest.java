package com.galmeto.meshow.push.bar;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** The broadcast's PK panel on the push room's socket: another actor's invite, accepting it, the scores, the end. */
@RunWith(RobolectricTestRunner.class)
public class HappyPkControllerTest {
    @Test
    public void anInvitedActorAcceptsPlaysAndThePkEnds() throws Exception {
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        BackendServer server = GoLiveTest.server;
        WebSocketClient mia = RoomEnterTest.viewer(server, 10001, 10001);
        mia.send("{\"MsgTag\":10010411,\"userId\":10002,\"pkInterval\":3}");

        // the invite's button opens the invite of its sender; accepting it starts the PK
        Dialog[] invite = new Dialog[1];
        await(() -> {
            room.findViewById(R.id.happy_pk_accept_btn).performClick();
            invite[0] = ShadowDialog.getLatestDialog();
            return invite[0] != null && "Mia".contentEquals(((TextView) invite[0].findViewById(R.id.name)).getText());
        });
        invite[0].findViewById(R.id.accept).performClick();
        View panel = room.findViewById(R.id.pk_root);
        await(() -> panel.isShown());

        // a fan's gift scores for this actor, on the left of its own room; the PK goes on
        server.state.user(10004).money = 1000;
        RoomEnterTest.viewer(server, 10002, 10004).send("{\"MsgTag\":10010208,\"giftId\":3,\"giftCount\":1,\"dUserId\":10002}");
        await(() -> "500".contentEquals(((TextView) room.findViewById(R.id.pk_left_num)).getText()));
        assertTrue(panel.isShown());

        // time is up: the winner may end its punishment; the panel goes once the punishment time is over
        await(() -> room.findViewById(R.id.pk_punishment_finish_btn).isShown());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
