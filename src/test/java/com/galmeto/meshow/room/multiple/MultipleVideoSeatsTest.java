package com.galmeto.meshow.room.multiple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.date.MultiVideoRoomFragment;
import com.galmeto.meshow.main.MainBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MultipleVideoSeatsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void aViewerOfAMultiVideoRoomAsksToGoOnMicAndTakesItBack() throws Exception {
        server.state.seatRoom(10001, 6, 10001, 10003); // the host's seat, then Zoe
        server.state.micQueueRooms.add(10001L);
        RecyclerView grid = open(server);
        Fragment fragment = FragmentManager.findFragment(grid);
        KKRoomActivity room = (KKRoomActivity) fragment.getActivity();
        TextView second = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nickname);
        assertEquals("Zoe", second.getText().toString());

        // a viewer who is neither host nor seated asks to go on mic; once the room hears the
        // request the button offers to cancel it
        View request = fragment.getView().findViewById(R.id.mic_idle_layout);
        TextView label = fragment.getView().findViewById(R.id.req_mic_tv);
        assertEquals(View.VISIBLE, request.getVisibility());
        assertEquals(room.getString(R.string.kk_room_memlist_req_mic), label.getText().toString());
        request.performClick();
        await(() -> room.getString(R.string.kk_meshow_audio_cancel_request_mic).equals(label.getText().toString()));
        // back now asks first whether to end the mic; cancelled, the viewer stays in the room
        room.onBackPressed();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(RoomEnterTest.shows(ask, room.getString(R.string.kk_meshow_mic_end_mic)));
        RoomEnterTest.clickText(ask, room.getString(R.string.kk_meshow_mic_end_mic_cancel));
        assertFalse(room.isFinishing());

        // a second tap takes the request back: the room hears it and the button asks again
        request.performClick();
        await(() -> room.getString(R.string.kk_room_memlist_req_mic).equals(label.getText().toString()));
        assertEquals(room.getString(R.string.kk_req_mic_cancel), ShadowToast.getTextOfLatestToast());
        // off the queue, back leaves the room
        room.onBackPressed();
        assertTrue(room.isFinishing());
        shown.pause().stop().destroy();
    }

    /** A viewer takes a free seat and leaves the room (back, end the mic): once his socket is gone the room hears the seat left, and it can be taken again. */
    @Test
    public void aSeatedViewerWhoLeavesFreesHisSeat() throws Exception {
        server.state.seatRoom(10001, 6, 10001); // the host's seat, the others free to take
        server.state.micQueueRooms.remove(10001L);
        List<String> heard = new CopyOnWriteArrayList<>();
        RoomEnterTest.viewer(server, 10001, 10001, heard::add); // Mia in her room
        RecyclerView grid = open(server);
        KKRoomActivity room = (KKRoomActivity) FragmentManager.findFragment(grid).getActivity();
        MainBackend.awaitTapThrottle(); // taps closer than a second to the last one are dropped (AppUtils.allowAction)
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.join).performClick();
        await(() -> "Leo".contentEquals(((TextView) grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.nickname)).getText()));

        room.onBackPressed();
        RoomEnterTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.kk_meshow_mic_end_mic_done));
        assertTrue(room.isFinishing());
        shown.pause().stop().destroy();
        await(() -> heard.stream().anyMatch(m -> m.contains("\"MsgTag\":61000054") && m.contains("\"sortNo\":5") && m.contains("\"userId\":10002")));
        RoomEnterTest.viewer(server, 10001, 10003).send("{\"MsgTag\":61000053,\"sortNo\":5}");
        await(() -> heard.get(heard.size() - 1).contains("\"MsgTag\":61000056") && heard.get(heard.size() - 1).contains("Zoe"));
    }

    /** The room screen the last open started, to end it as the system does once it finishes. */
    static ActivityController<KKRoomActivity> shown;

    /** A seated viewer taps Zoe's seat: her card opens with her name; its follow follows her, its avatar opens her user card. */
    @Test
    public void aSeatedViewerTapsZoesSeatAndHerCardOpens() throws Exception {
        server.state.seatRoom(10001, 6, 10001, 10003, 10002); // the host, Zoe, then Leo
        RecyclerView grid = open(server);
        ScreenFlow.tap(grid.findViewHolderForAdapterPosition(1).itemView);
        await(() -> card() != null && card().findViewById(R.id.nickname) != null);
        View seatCard = card();
        assertEquals("Zoe", ((TextView) seatCard.findViewById(R.id.nickname)).getText().toString());
        ScreenFlow.tap(seatCard.findViewById(R.id.follow));
        await(() -> server.state.user(10002).follows.contains(10003L));
        ScreenFlow.tap(seatCard.findViewById(R.id.avatar));
        await(() -> card() != null && card() != seatCard && RoomEnterTest.shows(card(), "Zoe"));
    }

    private static View card() {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null || !pop.isShowing() ? null : pop.getContentView();
    }

    /** Opens the multi-video room (room source 23) of Mia as viewer 10002; its seat list fills the laid-out seat grid. */
    static RecyclerView open(BackendServer server) throws Exception {
        KKCommonApplication.sDebugMode = false;
        ARouter.init(KKCommonApplication.getInstance());
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        // the viewer's room socket an earlier test left open leaves first
        SocketManager.stopPull();
        await(() -> !server.state.inRoom(10001, 10002));
        Intent intent = AppUtils.createRoomIntent(RuntimeEnvironment.getApplication(), 10001, 10001, 23, 1, null);
        shown = Robolectric.buildActivity(KKRoomActivity.class, intent).setup();
        KKRoomActivity room = shown.get();
        Fragment fragment = room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId());
        assertTrue(String.valueOf(fragment), fragment instanceof MultiVideoRoomFragment);
        RecyclerView grid = fragment.getView().findViewById(R.id.grid_view);
        await(() -> grid.getAdapter().getItemCount() == 6);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
