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
import com.galmeto.meshow.room.overlay2.PKPunishManager;
import com.galmeto.meshow.room.poplayout.PkPunishmentSelectDialog;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** The broadcast's PK panel on the push room's socket: another actor's invite, accepting it, the scores, losing, the punishment, the end. */
@RunWith(RobolectricTestRunner.class)
public class HappyPkControllerTest {
    @Test
    public void anInvitedActorPlaysLosesAndPicksItsPunishment() throws Exception {
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        PKPunishManager.getInstance().requestPunishList(); // as the app does at start
        BackendServer server = GoLiveTest.server;
        WebSocketClient mia = RoomEnterTest.viewer(server, 10001, 10001);
        List<String> miasRoom = GoLiveTest.viewer(10001, 10003);
        mia.send("{\"MsgTag\":10010411,\"userId\":10002,\"pkInterval\":3}");

        // the invite's button opens the invite of its sender; accepting it starts the PK
        Dialog[] shown = new Dialog[1];
        await(() -> {
            room.findViewById(R.id.happy_pk_accept_btn).performClick();
            shown[0] = ShadowDialog.getLatestDialog();
            return shown[0] != null && "Mia".contentEquals(((TextView) shown[0].findViewById(R.id.name)).getText());
        });
        shown[0].findViewById(R.id.accept).performClick();
        View panel = room.findViewById(R.id.pk_root);
        await(() -> panel.isShown());

        // a fan's gift scores for Mia, on the right of this actor's own room
        server.state.user(10004).money = 1000;
        RoomEnterTest.viewer(server, 10001, 10004).send("{\"MsgTag\":10010208,\"giftId\":3,\"giftCount\":1,\"dUserId\":10001}");
        await(() -> "500".contentEquals(((TextView) room.findViewById(R.id.pk_right_num)).getText()));

        // time is up and this actor lost: it picks its punishment, which Mia's room hears
        await(() -> ShadowDialog.getLatestDialog() instanceof PkPunishmentSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("Sing a song on camera", ((TextView) choice.findViewById(R.id.punishment_item1)).getText().toString());
        choice.findViewById(R.id.punishment_item1).performClick();
        choice.findViewById(R.id.select_ok).performClick();
        assertTrue(GoLiveTest.heard(miasRoom, "\"MsgTag\":10010434", "\"nickname\":\"Leo\"", "\"punishmentId\":1"));

        // the panel goes once the punishment time is over
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
