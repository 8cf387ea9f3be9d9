package com.galmeto.meshow.room.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.room.RoomEnterTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DateRoomTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.galmeto.meshow.room.RoomEnterTest.server();
    }

    @Test
    public void aDateRoomShowsItsGuestsOnTheDateSeats() throws Exception {
        server.state.emoticons.put(7L, "dice");
        server.state.user(10001).roomTheme = "Find your match";
        GridView grid = open(server, 10003); // Zoe sits on the first date seat
        // the seat panel shows the room's theme, which the room info answers with its owner
        TextView theme = grid.getRootView().findViewById(R.id.room_theme);
        await(() -> "Find your match".equals(theme.getText().toString()));
        // the room loads the backend's animated emoticons (50001104), the list its emoji popup shows
        await(() -> DownloadManager2.getInstance().getGiftList() != null
                && DownloadManager2.getInstance().getGiftList().stream().anyMatch(e -> e.resourceId == 7 && "dice".equals(e.folderName)));
        // the date seats come with the entry: the guest's name on the first seat
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Zoe", ((TextView) first.findViewById(R.id.guest_name)).getText().toString());

        // another viewer's rose to her reaches the room as a gift between the two (10010383): the
        // room's chat shows it (and the gift flies between their seats)
        server.state.user(10004).money = 100;
        WebSocketClient kai = RoomEnterTest.viewer(server, 10001, 10004);
        kai.send("{\"MsgTag\":10010208,\"giftId\":1,\"giftCount\":1,\"dUserId\":10003}");
        RoomEnterTest.await(() -> RoomEnterTest.shows(grid.getRootView().findViewById(R.id.chat_list), "Rose"));
        kai.closeBlocking();
    }

    /** Opens a date room (room source 14) of 8 date seats, the first taken by sitters, as viewer 10002. */
    public static GridView open(BackendServer server, long... sitters) throws Exception {
        KKCommonApplication.sDebugMode = false;
        ARouter.init(KKCommonApplication.getInstance());
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        // the viewer's room socket an earlier test left open leaves first
        SocketManager.stopPull();
        await(() -> !server.state.inRoom(10001, 10002));
        server.state.dateRoom(10001, 8, sitters);
        Intent intent = AppUtils.createRoomIntent(RuntimeEnvironment.getApplication(), 10001, 10001, 14, 1, null);
        KKRoomActivity room = Robolectric.buildActivity(KKRoomActivity.class, intent).setup().get();

        Fragment fragment = room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId());
        assertTrue(String.valueOf(fragment), fragment instanceof DateVertFragment);
        await(() -> server.state.roomOnline(10001) >= 1);
        GridView grid = fragment.getView().findViewById(R.id.grid_view);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        return grid;
    }

    /** Waits as ScreenFlow.await does (up to 30 s) for done, and asserts it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(ScreenFlow.await(() -> done.getAsBoolean() ? done : null) != null);
    }
}
