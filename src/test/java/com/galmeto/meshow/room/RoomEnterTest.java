package com.galmeto.meshow.room;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.player.VideoManager;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.FragmentFactory;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.homeFrag.adapter.HomeListAdapter;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;


import server.BackendServer;

/** Entering a live room as the app does: the room intent opens KKRoomActivity with FragmentFactory's fragment. */
@RunWith(RobolectricTestRunner.class)
public class RoomEnterTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = server();
    }

    /** The backend replacement, started, with the app pointed at it. */
    public static BackendServer server() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        System.setProperty("kk.im.sdkappid", "1");
        return server;
    }

    @Test
    public void roomIntentShowsTheRoomAndJoinsItsSocket() throws Exception {
        Fragment fragment = enter(server, 10002, 10001);
        assertTrue(fragment instanceof FragmentFactory.TypeElevenFragment);
        await(() -> shows(fragment.getView(), "Mia"));
        // the actor's stream plays in the room's video view (the player stand-in)
        await(() -> VideoManager.getInstance().isPlaying());
    }

    /** Zoe is in Leo's room before he goes live: his stream plays once he does, and again when she comes back in. */
    @Test
    public void aViewerInsideBeforeGoLiveSeesTheVideo() throws Exception {
        // Leo's phone: he prepares his broadcast (60001004 takes him off the air) and is in his room's socket
        String prepare = "{\"FuncTag\":60001004,\"userId\":10002,\"token\":\"" + server.state.signIn(10002) + "\"}";
        new URL(server.baseUrl + "/?parameter=" + URLEncoder.encode(prepare, "UTF-8")).openStream().close();
        WebSocketClient leo = viewer(server, 10002, 10002);
        SocketManager.stopPull(); // no room socket of an earlier test's
        ActivityController<KKRoomActivity> room = open(server, 10003, 10002, 1);
        assertFalse(VideoManager.getInstance().isPlaying());

        leo.send("{\"MsgTag\":10010210,\"screenType\":1,\"roomSource\":1}");
        await(() -> VideoManager.getInstance().isPlaying());
        // she leaves and enters again while he is live
        room.pause().stop().destroy();
        open(server, 10003, 10002, 1);
        await(() -> VideoManager.getInstance().isPlaying());
        leo.closeBlocking();
    }

    public static Fragment enter(BackendServer server, long viewer, long actor) throws Exception {
        return enter(server, viewer, actor, 1);
    }

    /** Opens the room as the app's room intent does, signed in as the viewer, until its socket is in. */
    public static Fragment enter(BackendServer server, long viewer, long actor, int roomSource) throws Exception {
        return fragment(open(server, viewer, actor, roomSource).get());
    }

    /** The room screen {@link #enter} opens, for a test that also closes it. */
    public static ActivityController<KKRoomActivity> open(BackendServer server, long viewer, long actor, int roomSource) throws Exception {
        KKCommonApplication.sDebugMode = false;
        ARouter.init(KKCommonApplication.getInstance());
        CommonSetting.getInstance().setCurrentUserId(viewer);
        CommonSetting.getInstance().setToken(server.state.signIn(viewer));
        // the viewer's room socket an earlier test left open leaves first, so the wait below sees this room's own
        if (server.state.inRoom(actor, viewer)) {
            SocketManager.stopPull();
            awaitOut(server, actor, viewer);
        }
        Intent intent = AppUtils.createRoomIntent(RuntimeEnvironment.getApplication(), actor, actor, roomSource, 1, null);
        ActivityController<KKRoomActivity> room = Robolectric.buildActivity(KKRoomActivity.class, intent).setup();
        await(() -> server.state.inRoom(actor, viewer));
        return room;
    }

    /**
     * The signed-in viewer, the app set up as its launch screen leaves it, opens the main screen and taps the first room of Live > Popular, as a user
     * enters a room; the room screen the app starts, set up until its socket is in.
     */
    public static ActivityController<KKRoomActivity> fromHomeFeed(BackendServer server, long viewer) throws Exception {
        // a fresh start: no room socket, and no room screen an earlier test left open hears room events
        SocketManager.stopPull();
        CallbackRegistry.init();
        CallbackRegistry.getInstance().cancelByTag("BaseKKRoom");
        AppLaunch.done();
        CommonSetting.getInstance().setCurrentUserId(viewer);
        CommonSetting.getInstance().setToken(server.state.signIn(viewer));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        start.putExtra("from", LoadingNew.class.getSimpleName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        ViewPager pager = main.getSupportFragmentManager().findFragmentByTag("live").getView()
                .findViewById(com.galmeto.sktv.R.id.viewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        Fragment popular = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        await(() -> popular.getView() != null);
        ListView list = popular.getView().findViewById(com.galmeto.sktv.R.id.channel_list_view);
        await(() -> list.getAdapter() instanceof HomeListAdapter && ((HomeListAdapter) list.getAdapter()).getLoadedCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewById(com.galmeto.sktv.R.id.roomitem2_1).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        long roomId = room.getLongExtra("roomId", 0);
        // an earlier test's room socket, closed above, has left the room
        awaitOut(server, roomId, viewer);
        ActivityController<KKRoomActivity> controller = Robolectric.buildActivity(KKRoomActivity.class, room).setup();
        await(() -> server.state.inRoom(roomId, viewer));
        return controller;
    }

    /** Waits up to 30 s until the viewer is out of the room. */
    private static void awaitOut(BackendServer server, long roomId, long viewer) throws InterruptedException {
        for (int i = 0; i < 1500 && server.state.inRoom(roomId, viewer); i++) {
            Thread.sleep(20);
        }
    }

    /** The room fragment the room screen shows. */
    public static Fragment fragment(KKRoomActivity room) {
        return room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId());
    }

    /** Whether the view or one below it shows the text. */
    public static boolean shows(android.view.View v, String text) {
        return shown(v, text) != null;
    }

    /** The shown text (with its spans) of the view or one below it that contains the text, or null. */
    public static CharSequence shown(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return ((android.widget.TextView) v).getText();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                CharSequence found = shown(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The views of that id in the windows of the app (the room, popups, dialogs). */
    public static java.util.List<android.view.View> windowViews(int id) {
        java.util.List<android.view.View> views = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                android.view.WindowManagerGlobal.getInstance(), "getWindowViews");
        java.util.List<android.view.View> found = new java.util.ArrayList<>();
        views.forEach(v -> {
            if (v.findViewById(id) != null) {
                found.add(v.findViewById(id));
            }
        });
        return found;
    }

    /** The view of that id in a window of the app (the room, a popup, a dialog), or null. */
    public static android.view.View windowView(int id) {
        return windowViews(id).stream().findFirst().orElse(null);
    }

    /** Whether a window of the app shows the text in the view of that id. */
    static boolean anyWindowShows(int id, String text) {
        return windowViews(id).stream().anyMatch(v -> shows(v, text));
    }

    /** Taps the clickable view (or its nearest clickable parent) that shows the text. */
    public static void clickText(android.view.View v, String text) {
        android.view.View t = find(v, text);
        while (t != null && !t.hasOnClickListeners()) {
            t = t.getParent() instanceof android.view.View ? (android.view.View) t.getParent() : null;
        }
        assertTrue(text, t != null && t.performClick());
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits up to a minute (a loaded machine) for done, and asserts it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Another viewer in the room: a plain room-socket client that logs in as userId. */
    public static WebSocketClient viewer(BackendServer server, long roomId, long userId) throws Exception {
        return viewer(server, roomId, userId, m -> {
        });
    }

    /** Another viewer in the room, handing what it hears to heard. */
    public static WebSocketClient viewer(BackendServer server, long roomId, long userId,
                                         java.util.function.Consumer<String> heard) throws Exception {
        WebSocketClient viewer = new WebSocketClient(new URI(server.socketUrl + "/room/" + roomId)) {
            public void onOpen(ServerHandshake h) {
                send("{\"MsgTag\":10010201,\"roomId\":" + roomId + ",\"token\":\"" + server.state.signIn(userId) + "\"}");
            }

            public void onMessage(String m) {
                heard.accept(m);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        viewer.connectBlocking();
        // in the room once the backend took its login
        for (int i = 0; i < 1500 && !server.state.inRoom(roomId, userId); i++) {
            Thread.sleep(20);
        }
        return viewer;
    }
}
