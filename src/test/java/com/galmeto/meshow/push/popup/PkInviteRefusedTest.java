package com.galmeto.meshow.push.popup;

import static com.galmeto.meshow.push.bar.PushBottomBarTest.click;
import static com.galmeto.meshow.push.bar.PushBottomBarTest.inWindow;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An actor in a PK can't be invited to another, and an actor may refuse: the inviter is told (a tip) and no longer waits. */
@RunWith(RobolectricTestRunner.class)
public class PkInviteRefusedTest {
    @Test
    public void anActorInAPkCannotBeInvited() throws Exception {
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        // Kai and Zoe, both on air, ask for a random match: they play each other
        RoomEnterTest.viewer(GoLiveTest.server, 10003, 10003).send("{\"MsgTag\":10010415,\"actorId\":10003}");
        RoomEnterTest.viewer(GoLiveTest.server, 10004, 10004).send("{\"MsgTag\":10010415,\"actorId\":10004}");
        RoomEnterTest.await(() -> GoLiveTest.server.state.pkOf(10004) != null);

        PkPopupsTest.invite(room, 10004);
        RoomEnterTest.await(() -> room.getString(R.string.kk_invite_tip_1006).equals(ShadowToast.getTextOfLatestToast()));
        click(room, R.id.btn_pk);
        assertNotNull(inWindow(room, R.id.random_match_btn));
        GoLiveTest.close();
    }

    /** The actor invited refuses (10010414): the inviter is told (10010538) and no longer waits. */
    @Test
    public void aRefusedInviteIsToldToTheInviter() throws Exception {
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        PkPopupsTest.invite(room, 10001);
        RoomEnterTest.viewer(GoLiveTest.server, 10001, 10001).send("{\"MsgTag\":10010414,\"inviteId\":10002}");
        String refused = room.getString(R.string.kk_happy_pk_invite_refuse_tip);
        RoomEnterTest.await(() -> ShadowDialog.getLatestDialog() != null && RoomEnterTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), refused));
        click(room, R.id.btn_pk);
        assertNotNull(inWindow(room, R.id.random_match_btn));
        GoLiveTest.close();
    }
}
