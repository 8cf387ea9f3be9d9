package com.galmeto.meshow.room.overlay2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.meshow.room.R;
import com.google.gson.JsonParser;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * GuidePopController: three minutes into a room of source 9 that the viewer doesn't follow, the follow
 * guide (FollowGuidePop) offers the actor; at four, the gift guide (GiftGuidePopup) the configured gift.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGuidesTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /** The gift guide pops up once in the store's life; each test starts before it has. */
    @Before
    public void giftGuideNotShownYet() {
        CommonSetting.getInstance().getMmkv().remove("gift_guide_shown");
    }

    @Test
    public void theGuidesFollowTheActorThenSendTheGuideGift() throws Exception {
        server.state.configs.put("giftGuide", JsonParser.parseString("[{\"giftId\":1,\"giftCount\":3}]"));
        server.state.user(10002).money = 100;
        View room = RoomEnterTest.enter(server, 10002, 10001, 9).getView();
        CommonSetting.getInstance().setWhetherRecharged(1); // a payer before, as the sign-in's profile tells
        RoomEnterTest.await(() -> RoomEnterTest.shows(room, "Mia"));
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        RoomEnterTest.await(() -> guide(R.id.kk_room_rec_follow_rv) != null && RoomEnterTest.shows(guide(R.id.kk_room_rec_follow_rv), "Mia"));
        guide(R.id.kk_room_rec_follow_rv).findViewById(R.id.kk_room_rec_follow_rv).performClick();
        RoomEnterTest.await(() -> server.state.user(10002).follows.contains(10001L));

        // a minute on, the gift guide (GiftGuidePopup) offers the configured gift; its button sends it
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        RoomEnterTest.await(() -> guide(R.id.gift_send_btn) != null);
        guide(R.id.gift_send_btn).findViewById(R.id.gift_send_btn).performClick();
        RoomEnterTest.await(() -> server.state.user(10002).money == 70);
    }

    /** A viewer who never paid gets the first-recharge dialog from the gift guide's button instead of the gift; Close shuts it. */
    @Test
    public void aViewerWhoNeverPaidGetsTheFirstRechargeDialog() throws Exception {
        server.state.configs.put("giftGuide", JsonParser.parseString("[{\"giftId\":1,\"giftCount\":3}]"));
        View room = RoomEnterTest.enter(server, 10002, 10001, 9).getView();
        CommonSetting.getInstance().setWhetherRecharged(0);
        RoomEnterTest.await(() -> RoomEnterTest.shows(room, "Mia"));
        ShadowLooper.idleMainLooper(240, TimeUnit.SECONDS);
        RoomEnterTest.await(() -> guide(R.id.gift_send_btn) != null);
        guide(R.id.gift_send_btn).findViewById(R.id.gift_send_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && RoomEnterTest.shows(dialog.getWindow().getDecorView(), "Top up"));
        dialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /** With no guide gift configured (an empty list), the room stays up at four minutes and no gift guide pops up. */
    @Test
    public void anEmptyGiftGuideListShowsNoGiftGuide() throws Exception {
        server.state.configs.put("giftGuide", JsonParser.parseString("[]"));
        View room = RoomEnterTest.enter(server, 10002, 10001, 9).getView();
        RoomEnterTest.await(() -> RoomEnterTest.shows(room, "Mia"));
        ShadowLooper.idleMainLooper(240, TimeUnit.SECONDS);
        assertNull(guide(R.id.gift_send_btn));
    }

    /** In a male actor's room the gift guide shows him: his name and his portrait. */
    @Test
    public void theGiftGuideShowsAMaleActor() throws Exception {
        server.state.configs.put("giftGuide", JsonParser.parseString("[{\"giftId\":1,\"giftCount\":3}]"));
        SocketManager.stopPull(); // no room socket of an earlier test's
        ActivityController<KKRoomActivity> leo = RoomEnterTest.open(server, 10003, 10002, 9);
        View room = RoomEnterTest.fragment(leo.get()).getView();
        RoomEnterTest.await(() -> RoomEnterTest.shows(room, "Leo"));
        ShadowLooper.idleMainLooper(240, TimeUnit.SECONDS);
        RoomEnterTest.await(() -> guide(R.id.gift_send_btn) != null);
        assertTrue(RoomEnterTest.shows(guide(R.id.gift_send_btn), "@Leo"));
        assertNotNull(((ImageView) guide(R.id.head).findViewById(R.id.head)).getDrawable());
        leo.pause().stop().destroy(); // the viewer leaves the room
    }

    /** The shown popup that holds the view of that id, or null. */
    private static View guide(int id) {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null || !pop.isShowing() || pop.getContentView().findViewById(id) == null ? null : pop.getContentView();
    }
}
