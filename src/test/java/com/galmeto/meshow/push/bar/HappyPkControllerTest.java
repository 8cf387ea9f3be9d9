package com.galmeto.meshow.push.bar;

import static com.galmeto.meshow.push.bar.PushBottomBarTest.click;
import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.RoomPkTest;
import com.galmeto.meshow.room.overlay2.PKPunishManager;
import com.galmeto.meshow.room.poplayout.PkPunishmentSelectDialog;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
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
    @After
    public void close() {
        GoLiveTest.close();
    }

    @Test
    public void anInvitedActorPlaysLosesAndPicksItsPunishment() throws Exception {
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        PKPunishManager.getInstance().requestPunishList(); // as the app does at start
        BackendServer server = GoLiveTest.server;
        List<String> miasRoom = GoLiveTest.viewer(10001, 10003);
        server.state.user(10004).money = 1000;
        WebSocketClient fan = RoomEnterTest.viewer(server, 10001, 10004); // in the room before the PK's clock runs
        View panel = accept(room, 10001, "Mia", fan, 10001);

        // the fan's gift scores for Mia, on the right of this actor's own room
        await(() -> "500".contentEquals(((TextView) room.findViewById(R.id.pk_right_num)).getText()));

        // time is up and this actor lost: it picks its punishment, which Mia's room hears
        await(() -> ShadowDialog.getLatestDialog() instanceof PkPunishmentSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog choice = ShadowDialog.getLatestDialog();
        // the PK settled, its panel shows each side's season points: Mia's win gave her 3
        await(() -> "3/3".contentEquals(((TextView) room.findViewById(R.id.pk_room_season_right_integral_tv)).getText()));
        assertEquals("Sing a song on camera", ((TextView) choice.findViewById(R.id.punishment_item1)).getText().toString());
        choice.findViewById(R.id.punishment_item1).performClick();
        choice.findViewById(R.id.select_ok).performClick();
        assertTrue(GoLiveTest.heard(miasRoom, "\"MsgTag\":10010434", "\"nickname\":\"Leo\"", "\"punishmentId\":1"));

        // the panel goes once the punishment time is over
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** The winner may end its punishment before its time: both rooms' PK ends then, and she may be invited again. */
    @Test
    public void theWinnerEndsThePunishment() throws Exception {
        Activity room = GoLiveTest.live(10003, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        GoLiveTest.server.state.user(10001).money = 1000;
        View panel = accept(room, 10004, "Kai", RoomEnterTest.viewer(GoLiveTest.server, 10003, 10001), 10003);

        await(() -> room.findViewById(R.id.pk_punishment_finish_btn).isShown());
        room.findViewById(R.id.pk_punishment_finish_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        await(() -> panel.getVisibility() == View.GONE);

        // the PK's push mode asked her push address again; she stayed on the air, so Kai's next invite reaches her
        assertFalse(room.findViewById(R.id.happy_pk_accept_btn).isShown());
        RoomEnterTest.viewer(GoLiveTest.server, 10004, 10004).send("{\"MsgTag\":10010411,\"userId\":10003,\"pkInterval\":3}");
        await(() -> room.findViewById(R.id.happy_pk_accept_btn).isShown());
    }

    /** Another actor's invite refused from its dialog: the invite button goes and the invitation is gone. */
    @Test
    public void anInviteIsRefused() throws Exception {
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        Dialog invite = inviteDialog(room, 10001, "Mia");
        invite.findViewById(R.id.refuse).performClick();
        assertFalse(room.findViewById(R.id.happy_pk_accept_btn).isShown());
        await(() -> !GoLiveTest.server.state.pkInvited(10002));
    }

    /** The actor asks for a random match, as the other actor (on air, on a plain socket) did: their PK's panel shows. */
    static void match(Activity room, long other) throws Exception {
        RoomEnterTest.viewer(GoLiveTest.server, other, other).send("{\"MsgTag\":10010415,\"actorId\":" + other + "}");
        click(room, R.id.btn_pk);
        click(room, R.id.random_match_btn);
        await(() -> room.findViewById(R.id.pk_root) != null && room.findViewById(R.id.pk_root).isShown());
    }

    /** Another actor invites this broadcast's actor to a PK of 3 s; its invite button opens the invite, accepted: a fan's gift to one side once the PK is on; the PK's panel. */
    private static View accept(Activity room, long inviter, String name, WebSocketClient fan, long to) throws Exception {
        inviteDialog(room, inviter, name).findViewById(R.id.accept).performClick();
        RoomPkTest.started(GoLiveTest.server, inviter);
        fan.send("{\"MsgTag\":10010208,\"giftId\":3,\"giftCount\":1,\"dUserId\":" + to + "}");
        View panel = room.findViewById(R.id.pk_root);
        await(() -> panel.isShown());
        return panel;
    }

    /** Another actor invites this broadcast's actor to a PK of 3 s; its invite button opens the invite's dialog. */
    private static Dialog inviteDialog(Activity room, long inviter, String name) throws Exception {
        RoomEnterTest.viewer(GoLiveTest.server, inviter, inviter).send("{\"MsgTag\":10010411,\"userId\":" + CommonSetting.getInstance().getCurrentUserId() + ",\"pkInterval\":3}");
        Dialog[] shown = new Dialog[1];
        await(() -> {
            room.findViewById(R.id.happy_pk_accept_btn).performClick();
            shown[0] = ShadowDialog.getLatestDialog();
            return shown[0] != null && name.contentEquals(((TextView) shown[0].findViewById(R.id.name)).getText());
        });
        return shown[0];
    }
}
