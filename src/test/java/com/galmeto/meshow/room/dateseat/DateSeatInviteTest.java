package com.galmeto.meshow.room.dateseat;

import static com.galmeto.meshow.room.RoomEnterTest.await;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.date.DateRoomTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DateSeatInviteTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /** The actor invites a viewer to a date seat; he takes it from the invite dialog. */
    @Test
    public void anInvitedViewerSitsOnTheSeatHeWasInvitedTo() throws Exception {
        CommonSetting.getInstance().setPhoneNumWithCode("13800000000"); // dates need a bound phone
        GridView grid = DateRoomTest.open(server, 10003); // Zoe sits on the first seat
        server.state.inviteToDateSeat(10001, 10002, 2);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick(); // "Sit immediately"
        await(() -> "Leo".equals(((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.guest_name)).getText().toString()));
    }

    /** Invited again before he answers, the viewer takes the seat of the latest invite. */
    @Test
    public void aViewerInvitedAgainSitsOnTheSeatOfTheLatestInvite() throws Exception {
        CommonSetting.getInstance().setPhoneNumWithCode("13800000000");
        GridView grid = DateRoomTest.open(server, 10003);
        server.state.inviteToDateSeat(10001, 10002, 1);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        server.state.inviteToDateSeat(10001, 10002, 2);
        await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        await(() -> "Leo".equals(((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.guest_name)).getText().toString()));
    }
}
