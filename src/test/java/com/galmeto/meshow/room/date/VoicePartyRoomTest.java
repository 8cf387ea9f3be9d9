package com.galmeto.meshow.room.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartySeatGiftController;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VoicePartyRoomTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.galmeto.meshow.room.RoomEnterTest.server();
    }

    @Test
    public void aViewerSeesWhoSitsOnTheVoicePartySeatsAndTakesOne() throws Exception {
        KKCommonApplication.sDebugMode = false;
        ARouter.init(KKCommonApplication.getInstance());
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        server.state.seatRoom(10001, 8, 10003); // Zoe sits on the first seat
        // the room intent of a voice party room (room source 31)
        Intent intent = AppUtils.createRoomIntent(RuntimeEnvironment.getApplication(), 10001, 10001, 31, 1, null);
        KKRoomActivity room = Robolectric.buildActivity(KKRoomActivity.class, intent).setup().get();

        Fragment fragment = room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId());
        assertTrue(String.valueOf(fragment), fragment instanceof VoicePartyVertFragment);
        await(() -> server.state.roomOnline(10001) == 1);

        // the room's seat list comes with the entry and fills the seat grid
        RecyclerView grid = fragment.getView().findViewById(R.id.grid_view);
        await(() -> grid.getAdapter().getItemCount() == 8);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);

        // the sitter shows on the first seat, the others are empty
        TextView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nickname);
        assertEquals("Zoe", first.getText().toString());
        VoicePartySeatGiftController seats = (VoicePartySeatGiftController) ((VoicePartyVertFragment) fragment).multiVideoPanel;
        assertEquals(1, seats.getSeatManager().getSeatNoOfUser(10003));
        assertFalse(seats.getSeatManager().isSelfOnSeat());

        // a tap on the second (empty) seat asks for it; the server seats the viewer and the room
        // hears the new list
        MainBackend.awaitTapThrottle();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.join_rl).performClick();
        await(() -> seats.getSeatManager().isSelfOnSeat());
        assertEquals(2, seats.getSeatManager().getSeatNoOfUser(10002));

        // he leaves it through his seat's menu (disconnect, 61000054): the server frees the seat,
        // his seat shows empty and the actor's side hears who left which seat
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        WebSocketClient actor = new WebSocketClient(new java.net.URI(server.socketUrl + "/room/10001")) {
            public void onOpen(ServerHandshake h) {
                send("{\"MsgTag\":10010201,\"roomId\":10001,\"token\":\"" + server.state.signIn(10001) + "\"}");
            }

            public void onMessage(String m) {
                heard.add(m);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        actor.connectBlocking();
        TextView second = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nickname);
        String mine = second.getText().toString();
        assertFalse(mine.isEmpty());
        await(() -> server.state.roomOnline(10001) == 2);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        RoomEnterTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.kk_disconnect));
        await(() -> !seats.getSeatManager().isSelfOnSeat());
        await(() -> heard.stream().anyMatch(m -> m.contains("61000054") && m.contains("\"sortNo\":2") && m.contains("\"userId\":10002")));
        assertEquals("Zoe", first.getText().toString());
        await(() -> !mine.equals(((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nickname)).getText().toString()));
        assertEquals(-1, seats.getSeatManager().getSeatNoOfUser(10002)); // on no seat
        actor.closeBlocking();
    }

    /** A viewer of a voice party (mic and camera allowed) joins the party's RTC channel, to hear it. */
    @Test
    public void aViewerJoinsThePartysChannel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RoomEnterTest.enter(server, 10002, 10001, 31);
        // the RTC service's replacement lists the channel's members (the RTC stand-in's join tells it)
        URL channel = new URL(server.baseUrl + "/rtc/" + Backend.rtcChannel(10001, 31));
        RoomEnterTest.await(() -> {
            try (InputStream in = channel.openStream()) {
                return new String(in.readAllBytes(), "UTF-8").contains("\"uid\":10002");
            } catch (IOException e) {
                return false;
            }
        });
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
