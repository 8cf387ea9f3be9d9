package com.galmeto.meshow.room.dateseat;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.account.phone.change.PhoneNumBindActivity;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.meshow.main.accountbind.AccountBindActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.date.DateRoomTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DateSeatJoinTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /**
     * A viewer taps an empty date seat to ask for it; once the actor lets him on the mic he sits
     * there and speaks in the date's RTC channel, which his room joined when the live started.
     */
    @Test
    public void aViewerAsksForAnEmptyDateSeatAndSitsThereOnceTheActorLetsHimOn() throws Exception {
        CommonSetting.getInstance().setPhoneNumWithCode("13800000000"); // dates need a bound phone
        GridView grid = DateRoomTest.open(server, 10003); // Zoe sits on the first seat
        WebSocketClient actor = RoomEnterTest.viewer(server, 10001, 10001);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.avatar).performClick();
        await(() -> server.state.micRequested(10001, 10002));

        actor.send("{\"MsgTag\":61000007,\"userId\":10002}");
        await(() -> "Leo".equals(((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.guest_name)).getText().toString()));
        assertEquals(grid.getContext().getString(R.string.kk_allow_mic_tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Entered from the home feed, a date room's viewer with no phone bound: the live's start only asks the
     * room's pair (61100000), so his tap on an empty seat shows the can't-date dialog and nothing queues him;
     * once he binds a phone from the account page (PhoneNumBindActivity) the tap asks for the seat.
     */
    @Test
    public void aViewerWithoutAPhoneIsNotQueuedForADateSeat() throws Exception {
        CommonSetting.getInstance().setPhoneNumWithCode(null); // no phone bound
        server.state.dateRoom(10001, 8, 10004); // the home feed's first room, Kai on its first seat
        KKRoomActivity room = RoomEnterTest.fromHomeFeed(server, 10003).get();
        GridView grid = RoomEnterTest.fragment(room).getView().findViewById(R.id.grid_view);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.avatar).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(server.state.micRequested(10001, 10003));

        ShadowDialog.getLatestDialog().dismiss();
        AccountBindActivity account = MeTab.open(AccountBindActivity.class, MeTab.intent(AccountBindActivity.class));
        RecyclerView rows = account.findViewById(R.id.kk_account_bind_recycler);
        // the list counts its loading view as a row until the bound accounts come
        await(() -> MeTab.rowShowing(rows, R.id.kk_item_account_bind_name, account.getString(R.string.kk_Phone)) != null);
        ScreenFlow.tap(MeTab.rowShowing(rows, R.id.kk_item_account_bind_name, account.getString(R.string.kk_Phone)));
        PhoneNumBindActivity bind = MeTab.open(PhoneNumBindActivity.class, ScreenFlow.next(account));
        await(() -> ((TextView) bind.findViewById(R.id.kk_phone_num_bind_area)).getText().toString().contains("91"));
        ((EditText) bind.findViewById(R.id.kk_phone_num_bind_num_edit)).setText("7000555777");
        ScreenFlow.tap(bind.findViewById(R.id.kk_phone_num_bind_send_msg));
        ((EditText) bind.findViewById(R.id.kk_phone_num_bind_code_edit)).setText(ScreenFlow.await(() -> server.state.smsCode("917000555777")));
        ScreenFlow.tap(bind.findViewById(R.id.kk_phone_num_bind_btn));
        await(() -> bind.getString(R.string.kk_phone_bind_successfully).equals(ShadowToast.getTextOfLatestToast()));
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.avatar).performClick();
        await(() -> server.state.micRequested(10001, 10003));
    }
}
