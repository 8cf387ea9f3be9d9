package com.galmeto.meshow.room.one.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.cache.ImManager;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserLevelTask;
import com.galmeto.kkcommon.sns.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.overlay2.GiftPanelTest;
import com.galmeto.meshow.room.onetoone.PomeloManager;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloListenerAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class One2OneRoomTest extends FeatureBackend {
    @Test
    public void aGuestCallsAnActorSendsAGiftAndHangsUp() {
        List<String> events = new ArrayList<>();
        server.state.user(10002).money = 200;
        long earned = server.state.user(10003).earned;
        AppUtils.loadGiftList(); // the gift list, as a room entered before loaded it
        assertTrue(await(() -> GiftManager.getInstance().isEnabled()));
        One2OneRoom room = call(events);
        assertTrue(events.contains("bound")); // the call's gift catalogue may come first
        assertFalse(room.isFinishing());

        // from the call's gift panel the guest sends the actor a rose: the server takes its price
        // and the call shows it
        room.findViewById(R.id.one2one_gift_layout).performClick();
        assertTrue(await(() -> RoomEnterTest.windowView(R.id.send_gift_btn) != null));
        View pop = RoomEnterTest.windowView(R.id.send_gift_btn).getRootView();
        send(pop, "Popular", 0);
        assertTrue(await(() -> server.state.user(10002).money == 190));
        assertTrue(await(() -> RoomEnterTest.shows(room.findViewById(R.id.gift_combo_1), "Rose")
                || RoomEnterTest.shows(room.findViewById(R.id.gift_combo_2), "Rose")));

        // the guest hangs up: the server settles the call (code 7, the guest's own end; the started
        // minute paid to the actor), the call screen closes, and the guest's private messages tell
        // the actor the call's length
        BangImSdk.init(RuntimeEnvironment.getApplication());
        ImManager.getInstance().login(10002); // as the app signs in to messaging
        assertTrue(await(() -> !TIMManager.getInstance().getLoginUser().isEmpty()));
        room.findViewById(R.id.one2one_hang_up_layout).performClick();
        assertTrue(await(room::isFinishing));
        assertTrue(events.contains("settled 7"));
        assertEquals(90, server.state.user(10002).money);
        assertEquals(earned + 10 + server.state.callPrice, server.state.user(10003).earned);
        signIn(10003, new ArrayList<>()); // the actor reads its messages
        ImManager.getInstance().login(10003);
        assertTrue(await(() -> TIMManager.getInstance().getLoginUser().equals(ImUtils.bangId(10003))));
        List<TIMMessage> heard = new ArrayList<>();
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImUtils.bangId(10002)).getMessage(1, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    public void onSuccess(List<TIMMessage> list) { heard.addAll(list); }
                    public void onError(int code, String desc) { }
                });
        assertTrue(await(() -> !heard.isEmpty()));
        assertTrue(new String(((TIMCustomElem) heard.get(0).getElement(0)).getData()).contains("\"pushMsgType\":\"videoEnd\""));
    }

    /** The call's gift panel shows the guest's coins as the backend holds them, and again after a gift. */
    @Test
    public void theCallsGiftPanelShowsTheBalance() {
        server.state.user(10002).money = 500;
        AppUtils.loadGiftList();
        assertTrue(await(() -> GiftManager.getInstance().isEnabled()));
        One2OneRoom room = call(new ArrayList<>());
        room.findViewById(R.id.one2one_gift_layout).performClick();
        assertTrue(await(() -> RoomEnterTest.windowView(R.id.go_fill_mon) != null));
        View pop = RoomEnterTest.windowView(R.id.go_fill_mon).getRootView();
        assertEquals(AppUtils.formatCount(500), ((TextView) pop.findViewById(R.id.go_fill_mon)).getText().toString());

        send(pop, "Popular", 0); // a rose, 10 coins
        assertTrue(await(() -> AppSettings.getInstance().getBalance() == 490));
    }

    /** A gift the guest's coins don't cover: the server refuses it, the call says money is not enough, the coins stay. */
    @Test
    public void aCallGiftTheGuestCannotPayForSaysMoneyIsNotEnough() {
        server.state.user(10002).money = 70;
        AppUtils.loadGiftList();
        assertTrue(await(() -> GiftManager.getInstance().isEnabled()));
        List<String> events = new ArrayList<>();
        One2OneRoom room = call(events);
        assertTrue(await(() -> events.contains("catalog"))); // the call's gift catalogue, which orders the panel's tabs
        room.findViewById(R.id.one2one_gift_layout).performClick();
        assertTrue(await(() -> RoomEnterTest.windowView(R.id.send_gift_btn) != null));
        View pop = RoomEnterTest.windowView(R.id.send_gift_btn).getRootView();
        send(pop, "Luxury", 1); // a rocket, 2000 coins
        assertTrue(await(() -> room.getString(R.string.kk_money_not_enough).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(70, server.state.user(10002).money);
    }

    /** While the guest's camera pushes, the call's camera button opens the camera settings popup. */
    @Test
    public void theCameraButtonOpensTheCameraSettings() {
        One2OneRoom room = call(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the push starts 500 ms after the price
        assertTrue(await(() -> {
            room.findViewById(R.id.one2one_camera_switch_layout).performClick();
            return RoomEnterTest.windowView(R.id.one2one_camera_setting_switch_layout) != null;
        }));
    }

    /** A reconnect hands the call a new view of the guest's camera for the same small window: the window shows it. */
    @Test
    public void aReconnectedCameraShowsInTheSmallWindow() {
        One2OneRoom room = call(new ArrayList<>());
        One2OneVideoLayout video = room.findViewById(R.id.one_2_one_video_layout);
        video.setLittleSurface(new SurfaceView(room), 1);
        SurfaceView again = new SurfaceView(room);
        video.setLittleSurface(again, 1);
        assertTrue(video.indexOfChild(again) >= 0);
    }

    /** The call screen's RTC app and channel (50001109), asked as requestAppIdAndChannelId asks them. */
    @Test
    public void theCallGetsItsRtcChannel() {
        List<ChannelIdParser> answers = new ArrayList<>();
        TaskDispatcher.getInstance().submit(new UserLevelTask(RuntimeEnvironment.getApplication(), 10002, 15, answers::add));
        assertTrue(await(() -> !answers.isEmpty()));
        assertTrue(answers.get(0).isSuccess());
        assertEquals(Backend.rtcChannel(10002, 15), answers.get(0).getChannelId());
        assertEquals("loopbackrtc", answers.get(0).getAppId());
    }

    /**
     * The actor's side, from its own intent (nothing in the app opens it: README): going live logs
     * the actor into its call room on the pomelo socket, whose channel the server gives it, and it
     * waits for a guest; closing the empty room tells the server, which answers with its earnings.
     */
    @Test
    public void theActorGoesLiveInItsCallRoom() {
        List<String> events = new ArrayList<>();
        Application app = signIn(10003, events);
        Intent intent = new Intent(app, One2OneRoom.class).putExtra("key_role", 1);
        One2OneRoom room = Robolectric.buildActivity(One2OneRoom.class, intent).setup().get();
        assertTrue(room.findViewById(R.id.stub_actor) == null); // the actor layout is in
        assertTrue(await(() -> events.contains("bound")));
        room.findViewById(R.id.one2one_start_live_btn).performClick();
        assertTrue(await(() -> events.contains("channel 1v1_10003")));
        View bar = room.findViewById(R.id.one2one_actor_bottom);
        assertTrue(RoomEnterTest.shows(bar, room.getString(R.string.kk_one_2_one_room_status_waiting_tip)));
        room.findViewById(R.id.one2one_start_live_btn).performClick(); // while waiting, it closes the room
        assertTrue(await(() -> events.contains("earned 0")));
        assertTrue(RoomEnterTest.shows(bar, room.getString(R.string.kk_one2one_start_live_btn_str)));
    }

    /**
     * The call's gift panel opened as the call screen opens, before the call's own gift list
     * (71100013) arrives: once it has, a tapped tab shows that tab's gifts.
     */
    @Test
    public void aTabOfTheCallsGiftPanelOpenedBeforeTheCallsGiftListShowsItsGifts() {
        AppUtils.loadGiftList();
        assertTrue(await(() -> GiftManager.getInstance().isEnabled()));
        List<String> events = new ArrayList<>();
        One2OneRoom room = open(events);
        room.findViewById(R.id.one2one_gift_layout).performClick();
        assertTrue(await(() -> events.contains("catalog") && RoomEnterTest.windowView(R.id.send_gift_btn) != null));
        View pop = RoomEnterTest.windowView(R.id.send_gift_btn).getRootView();
        GridView page = giftPage(pop, "Luxury");
        View gift = page.getAdapter().getView(0, null, page);
        assertEquals("Crown", ((TextView) gift.findViewById(R.id.gift_name)).getText().toString());
    }

    /** The call gift panel's page under the tab, once the tab is tapped. */
    private static GridView giftPage(View pop, String tab) {
        RoomEnterTest.clickText(pop, tab);
        assertTrue(await(() -> GiftPanelTest.find(pop, GridView.class) != null));
        return GiftPanelTest.find(pop, GridView.class);
    }

    /** Picks the tab's gift at index on the call gift panel and taps Send. */
    private static void send(View pop, String tab, int index) {
        GridView page = giftPage(pop, tab);
        page.getAdapter().getView(index, null, page).performClick();
        pop.findViewById(R.id.send_gift_btn).performClick();
    }

    /** A guest calls actor 10003 as the app opens the call; returns the call screen once the server priced the video. */
    private static One2OneRoom call(List<String> events) {
        One2OneRoom room = open(events);

        // the room binds on the pomelo socket, then asks the actor's video; the server prices it
        assertTrue(await(() -> events.contains("charge 1 100")));
        return room;
    }

    /** The call screen as the app opens it for a guest calling actor 10003, just built. */
    private static One2OneRoom open(List<String> events) {
        Application app = signIn(10002, events);
        CommonSetting.getInstance().setNickName("Leo"); // as the sign-in keeps it

        // the call screen opens as the app opens it for a guest calling actor 10003
        RoomNode actor = new RoomNode();
        actor.userId = 10003;
        actor.nickName = "Actor";
        AppUtils.openOne2OneRoom(app, actor);
        Intent intent = shadowOf(app).getNextStartedActivity();
        One2OneRoom room = Robolectric.buildActivity(One2OneRoom.class, intent).setup().get();
        assertTrue(room.findViewById(R.id.stub_guest) == null); // the guest layout is in
        return room;
    }

    /** Signs the user in as the app keeps a session, with its camera and microphone granted; the pomelo socket's events go to events. */
    private static Application signIn(long userId, List<String> events) {
        KKCommonApplication.sDebugMode = false; // as LoadingNew leaves it
        CallbackRegistry.init();
        CommonSetting.getInstance().setCurrentUserId(userId);
        CommonSetting.getInstance().setToken(server.state.signIn(userId));
        AppSettings.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PomeloManager.getInstance().destroy(); // the last test's user leaves the pomelo socket; the room binds it again
        PomeloManager.getInstance().addListener(new PomeloListenerAdapter() {
            @Override
            public void onCharge(int chargeType, int price) {
                events.add("charge " + chargeType + " " + price);
            }

            @Override
            public void onSettlement(int code, long earnTotal, int totalTime) {
                events.add("settled " + code);
            }

            @Override
            public void onChannelReady(long userId, String channelId, String appId) {
                events.add("channel " + channelId);
            }

            @Override
            public void onEarn(int code, long earnTotal) {
                events.add("earned " + earnTotal);
            }

            @Override public void onCallEnd() { events.add("bound"); }
            @Override public void onGiftCatalogUpdated() { events.add("catalog"); }
            @Override public void onStop() { }
            @Override public void onMessage(int code, String content) { }
            @Override public void onProceedTime(long time) { }
            @Override public void onError(Exception e) { }
            @Override public void onPomeloError(int type, int code) { }
        });
        return app;
    }

    /** Whether done holds within 30 s, the main looper idled meanwhile. */
    public static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }
}
