package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SocketUrlTask;
import com.galmeto.kkcommon.sns.parser.RoomSocketParser;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkpush.room.PushRoomManager;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.PushFragmentFactory;
import com.galmeto.meshow.main.MainBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

/** Opening the broadcast as LiveStarter does (its room sources and extras) with camera and mic granted. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    public static BackendServer server;
    /** The push room the last open started, to pause, resume or finish it as the system does. */
    public static ActivityController<KKPushRoomActivity> room;
    private static final java.util.Map<WebSocket, Long> viewers = new java.util.concurrent.ConcurrentHashMap<>();

    /** Signs the actor in, opens the push room with LiveStarter's extras and waits for its fragment. */
    public static Fragment open(long actor, long roomId, int screenType, int roomSource, int pushType) throws Exception {
        return open(actor, roomId, screenType, roomSource, pushType, false);
    }

    /** As open, for a signed actor when signed (the "isSign" extra LiveStarter puts). */
    public static Fragment open(long actor, long roomId, int screenType, int roomSource, int pushType, boolean signed) throws Exception {
        backend();
        viewersLeave();
        KKCommonApplication.sDebugMode = false;
        CommonSetting.getInstance().setCurrentUserId(actor);
        CommonSetting.getInstance().setToken(server.state.signIn(actor));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KKPushRoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("screenType", screenType);
        intent.putExtra("roomSource", roomSource);
        intent.putExtra("isSign", signed);
        if (pushType != 0) {
            intent.putExtra("push_type", pushType);
        }
        room = Robolectric.buildActivity(KKPushRoomActivity.class, intent).setup();
        KKPushRoomActivity shown = room.get();
        for (int i = 0; i < 1500 && shown.getSupportFragmentManager().findFragmentById(shown.getFragmentContainerId()) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return shown.getSupportFragmentManager().findFragmentById(shown.getFragmentContainerId());
    }

    /** The viewers an earlier test played leave, so this test's rooms hold only its own. */
    private static void viewersLeave() {
        for (java.util.Map.Entry<WebSocket, Long> viewer : viewers.entrySet()) {
            int left = server.state.roomOnline(viewer.getValue()) - 1;
            viewer.getKey().abort();
            for (int i = 0; i < 1500 && server.state.roomOnline(viewer.getValue()) > left; i++) {
                java.util.concurrent.locks.LockSupport.parkNanos(20_000_000);
            }
        }
        viewers.clear();
    }

    /** Closes the push room the test opened (the app has one at a time: its socket and pusher go with it). */
    public static void close() {
        room.pause().stop().destroy();
    }

    /** Opens the broadcast as open does and goes live from its preview (see live(Fragment)). */
    public static Fragment live(long actor, int screenType, int roomSource, int pushType) throws Exception {
        return live(open(actor, actor, screenType, roomSource, pushType));
    }

    /** Taps go live on an opened preview (the actor signed up as a talent) and waits (up to a minute, a loaded machine) until the engine pushes. */
    public static Fragment live(Fragment preview) throws Exception {
        server.state.talent(CommonSetting.getInstance().getCurrentUserId()).infoState = 2;
        // taps closer than a second to the last one (an earlier test's) are dropped (AppUtils.allowAction)
        MainBackend.awaitTapThrottle();
        preview.getView().findViewById(com.galmeto.meshow.push.R.id.preview_go_live_btn).performClick();
        KKPushRoomActivity host = (KKPushRoomActivity) preview.getActivity();
        for (int i = 0; i < 3000 && !host.isPushing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return preview;
    }

    /** A viewer in the room's socket (no app, as another phone would be): the messages it hears. */
    public static List<String> viewer(long roomId, long userId) throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        WebSocket socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create(server.socketUrl + "/room/" + roomId), new WebSocket.Listener() {
            public CompletionStage<?> onText(WebSocket socket, CharSequence text, boolean last) {
                heard.add(text.toString());
                socket.request(1);
                return null;
            }
        }).get();
        viewers.put(socket, roomId);
        socket.sendText("{\"MsgTag\":10010201,\"roomId\":" + roomId + ",\"token\":\"" + server.state.signIn(userId) + "\"}", true).get();
        // in the room once the backend took its login
        for (int i = 0; i < 1500 && !server.state.inRoom(roomId, userId); i++) {
            Thread.sleep(20);
        }
        return heard;
    }

    /** Waits (up to 30 s) until a message the viewer heard holds all the parts. */
    public static boolean heard(List<String> heard, String... parts) throws InterruptedException {
        return heard(30_000, heard, parts);
    }

    /** The same within the given time: a message that is not to come is waited for briefly. */
    public static boolean heard(long millis, List<String> heard, String... parts) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            for (String m : heard) {
                if (java.util.Arrays.stream(parts).allMatch(m::contains)) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void goesLiveAndAViewerInTheRoomSeesIt() throws Exception {
        Fragment preview = open(10002, 10002, BitFlags.secondFlagTypeOne, 9, 0);
        // the push room asks its push address as it opens (60001004): Leo is off the air till he goes live
        for (int i = 0; i < 1500 && server.state.liveRooms().contains(10002L); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<String> heard = viewer(10002, 10003);
        // entering before Go Live, the viewer hears the room off the air
        assertTrue(heard(heard, "\"MsgTag\":10010204", "\"liveType\":0"));
        assertFalse(heard(2_000, heard, "\"MsgTag\":10010250"));

        KKPushRoomActivity room = (KKPushRoomActivity) live(preview).getActivity();

        // the pusher runs on the address the room fetched, the actor is in the room's socket
        assertTrue(room.isPushing());
        assertEquals(2, server.state.roomOnline(10002));
        // and the viewer hears the room go on air, with the stream to play: the address the actor pushes to
        assertTrue(heard(heard, "\"MsgTag\":10010250", "\"a\":1"));
        assertTrue(heard(viewer(10002, 10004), "\"MsgTag\":10010250", "\"a\":1")); // and so does one entering now
        assertTrue(heard(heard, "\"MsgTag\":10010210", "\"liveType\":1", "\"mediaAddress\":\"" + server.baseUrl.replaceFirst("^http", "rtmp") + "/live/u10002\""));
        // the room's socket lookup (as the broadcast asks it to come back to its own room from a
        // program, leaveProgram) answers the room's own source
        List<RoomSocketParser> lookup = new CopyOnWriteArrayList<>();
        TaskDispatcher.getInstance().submit(new SocketUrlTask(10002, lookup::add));
        for (int i = 0; i < 1500 && lookup.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(9, lookup.get(0).roomSource);
    }

    @Test
    public void showsTheVertPushFragmentOnItsPreview() throws Exception {
        Fragment shown = open(10002, AppSettings.getInstance().getRoomId(), BitFlags.secondFlagTypeOne, 9, 0);
        assertTrue(shown instanceof PushFragmentFactory.PushDefaultFragment);
        // The broadcast opens on its preview, the go-live button shown.
        assertTrue(shown.getView().findViewById(com.galmeto.meshow.push.R.id.preview_go_live_btn).isShown());
    }

    /** A voice party broadcast (room source 31): the audio push fragment of the party. */
    @Test
    public void showsThePartyFragmentOnItsPreview() throws Exception {
        Fragment shown = open(10004, AppSettings.getInstance().getRoomId(), BitFlags.secondFlagTypeSix, 31, 3);
        assertTrue(shown instanceof PushFragmentFactory.PushTypeGFragment);
        assertTrue(shown.getView().findViewById(com.galmeto.meshow.push.R.id.preview_go_live_btn).isShown());
    }

    /** On the party's preview the actor picks video live and goes live: the video broadcast pushes. */
    @Test
    public void goesLiveWithVideoFromThePartyPreview() throws Exception {
        PushRoomManager.getInstance().release(); // a fresh start: no push room of an earlier test's (gone with its application)
        Fragment party = open(10004, 10004, BitFlags.secondFlagTypeSix, 31, 3);
        KKPushRoomActivity room = (KKPushRoomActivity) party.getActivity();
        MainBackend.awaitTapThrottle(); // taps closer than a second are dropped (AppUtils.allowAction)
        party.getView().findViewById(com.galmeto.meshow.push.R.id.live_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the video pusher is built 500 ms after the switch
        for (int i = 0; i < 1500 && !(PushRoomManager.getInstance().getCurrentFragment() instanceof PushFragmentFactory.PushDefaultFragment
                && PushRoomManager.getInstance().getCurrentFragment().isVisible()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Fragment video = PushRoomManager.getInstance().getCurrentFragment();
        assertTrue(String.valueOf(video), video instanceof PushFragmentFactory.PushDefaultFragment);

        live(video);
        assertTrue(room.isPushing());
        close();
    }

    /** The backend the push rooms of this test class run on (started by the first call). */
    public static server.Backend backend() throws java.io.IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("kk.server", server.baseUrl);
        }
        return server.state;
    }
}
