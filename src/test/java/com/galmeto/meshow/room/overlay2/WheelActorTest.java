package com.galmeto.meshow.room.overlay2;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.windowView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.widget.wheelpan.WheelSurfView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The wheel game's actor in his own room (the room intent his own profile opens): three viewers
 * join his wheel (10010704), each spin (10010705) puts one out and the last one wins the pot less
 * the actor's share; from the winner's board he opens his setup panel and starts the next wheel
 * with the seats and price he picks, sitting in himself (10010702); a player's seat opens his card.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelActorTest {

    @Test
    public void theActorSpinsHisWheelAndStartsTheNext() throws Exception {
        BackendServer server = RoomEnterTest.server();
        server.state.startWheel(10001, 100, 3);
        RoomEnterTest.enter(server, 10001, 10001);
        await(() -> windowView(R.id.kk_wheel_pan_playing_layout) != null && windowView(R.id.kk_wheel_pan_playing_layout).isShown());
        windowView(R.id.kk_wheel_pan_playing_hide).performClick(); // folded into its float
        await(() -> windowView(R.id.kk_wheel_pan_mini) != null && !windowView(R.id.kk_wheel_pan_mini_new).isShown());
        for (long viewer : new long[]{10002, 10003, 10004}) {
            server.state.user(viewer).money = 1000;
            RoomEnterTest.viewer(server, 10001, viewer).send("{\"MsgTag\":10010704,\"turntableId\":1}");
        }
        await(() -> windowView(R.id.kk_wheel_pan_mini_new).isShown()); // the actor's float marks new players
        ((View) windowView(R.id.kk_wheel_pan_mini).getParent()).performClick();
        await(() -> "300".contentEquals(((TextView) windowView(R.id.kk_wheel_pan_playing_price)).getText())
                && windowView(R.id.kk_wheel_pan_playing_layout).isShown());

        // the first spin (after the countdown) puts one out; the second leaves the winner
        View spin = ((WheelSurfView) windowView(R.id.kk_wheel_pan_playing_pan)).getStartBtn();
        spin.performClick();
        idleUntil(() -> windowView(R.id.kk_wheel_pan_loser_info).isShown());
        idleUntil(() -> spin.isEnabled() && !windowView(R.id.kk_wheel_pan_loser_info).isShown());
        spin.performClick();
        idleUntil(() -> windowView(R.id.kk_wheel_pan_winner_info).isShown());
        assertEquals(30, server.state.user(10001).earned);
        assertEquals(3 * 900 + 270,
                server.state.user(10002).money + server.state.user(10003).money + server.state.user(10004).money);

        windowView(R.id.kk_wheel_pan_rePlay_btn).performClick();
        await(() -> windowView(R.id.kk_wheel_pan_set_layout).isShown());
        pick(R.id.kk_wheel_pan_set_player_layout, "3"); // seats
        pick(R.id.kk_wheel_pan_set_price_layout, "500"); // coins a seat
        ((CompoundButton) windowView(R.id.kk_wheel_pan_set_join)).setChecked(true); // he sits in too
        CommonSetting.getInstance().setMoney(400); // short of a seat: no wheel starts
        server.state.user(10001).money = 400;
        windowView(R.id.kk_wheel_pan_set_start).performClick();
        await(() -> RoomEnterTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.kk_wheel_pan_insufficient_balance)));
        CommonSetting.getInstance().setMoney(1000);
        server.state.user(10001).money = 1000;
        windowView(R.id.kk_wheel_pan_set_start).performClick();
        await(() -> windowView(R.id.kk_wheel_pan_playing_layout).isShown() && !windowView(R.id.kk_wheel_pan_set_layout).isShown()
                && "500".contentEquals(((TextView) windowView(R.id.kk_wheel_pan_playing_price)).getText()));
        RoomEnterTest.viewer(server, 10001, 10002).send("{\"MsgTag\":10010704,\"turntableId\":1}");
        await(() -> ((TextView) windowView(R.id.kk_wheel_pan_playing_num)).getText().toString().endsWith("1 3")
                && "1,000".contentEquals(((TextView) windowView(R.id.kk_wheel_pan_playing_price)).getText()));
        // a tap on the viewer's seat (the second) opens his card
        View pan = ((WheelSurfView) windowView(R.id.kk_wheel_pan_playing_pan)).getPanView();
        double seat = Math.toRadians(pan.getRotation() + 120); // where the turned wheel has its second seat
        float r = Math.min(pan.getWidth(), pan.getHeight()) / 4f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // through the wheel, as a finger does
            ((View) pan.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    pan.getWidth() / 2f + r * (float) Math.sin(seat), pan.getHeight() / 2f - r * (float) Math.cos(seat), 0));
        }
        await(() -> {
            PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return card != null && card.isShowing() && RoomEnterTest.shows(card.getContentView(), "Leo");
        });
    }

    /** Picks the option of the setup panel's picker that shows the text. */
    private static void pick(int picker, String option) {
        windowView(picker).performClick();
        RoomEnterTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
    }

    /** Waits while the room's clock runs on (countdowns, the wheel's turn, the pops' delays). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return done.getAsBoolean();
        });
    }
}
