package com.galmeto.meshow.room.overlay2;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.windowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * A viewer entering a room whose wheel game already runs: the room asks its state (10010703) and
 * shows the board; the viewer joins for the wheel's price (10010704), is asked before leaving it
 * (exit button or back key), sees who wins (10010705) and, winning, thanks the actor with a gift.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelStatusTest {

    @Test
    public void anEntrantSeesTheRunningWheelAndJoinsIt() throws Exception {
        BackendServer server = RoomEnterTest.server();
        server.state.user(10002).money = 1000;
        server.state.startWheel(10001, 100, 6);
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001);
        ViewGroup room = (ViewGroup) fragment.getView();
        CommonSetting.getInstance().setMoney(1000); // the balance the sign-in brought
        await(() -> windowView(R.id.kk_wheel_pan_playing_layout) != null && windowView(R.id.kk_wheel_pan_playing_layout).isShown());

        windowView(R.id.kk_wheel_pan_playing_btn).performClick();
        RoomEnterTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.kk_Sure));
        await(() -> server.state.user(10002).money == 900);
        await(() -> windowView(R.id.kk_wheel_pan_playing_btn).getVisibility() == View.GONE);
        // the room heard the viewer join (10010704)
        String joined = RuntimeEnvironment.getApplication().getString(R.string.kk_wheel_pan_join_suc_tip);
        await(() -> joined.equals(ShadowToast.getTextOfLatestToast()));
        // while it runs, the exit button (past the swipe guide) asks to leave the wheel game first
        int views = room.getChildCount();
        room.findViewById(R.id.btn_exit).performClick();
        room.getChildAt(views).performClick();
        room.findViewById(R.id.btn_exit).performClick();
        String leaveWheel = RuntimeEnvironment.getApplication().getString(R.string.kk_wheel_pan_ing_back_tip);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(RoomEnterTest.shows(asked.getWindow().getDecorView(), leaveWheel));
        // so does the back key (the room's panels see it first), and the room stays
        asked.dismiss();
        fragment.getActivity().onBackPressed();
        assertNotSame(asked, ShadowDialog.getLatestDialog());
        assertTrue(RoomEnterTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), leaveWheel));
        assertFalse(fragment.getActivity().isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        // with a second player in, the actor's spin (10010705) shows the room who won the pot
        server.state.user(10003).money = 1000;
        RoomEnterTest.viewer(server, 10001, 10003).send("{\"MsgTag\":10010704,\"turntableId\":1}");
        await(() -> "200".contentEquals(((TextView) windowView(R.id.kk_wheel_pan_playing_price)).getText()));
        server.state.wheelDraws = new Random(0); // the other player is out
        RoomEnterTest.viewer(server, 10001, 10001).send("{\"MsgTag\":10010705,\"turntableId\":1}");
        WheelActorTest.idleUntil(() -> windowView(R.id.kk_wheel_pan_winner_info).isShown());
        assertEquals(900 + 180, server.state.user(10002).money);
        // the winner thanks the actor: his gift button opens the gift panel
        windowView(R.id.kk_wheel_pan_send_gift_btn).performClick();
        await(() -> GiftShownTest.page() != null);
    }
}
