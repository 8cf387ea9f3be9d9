package com.galmeto.meshow.room.luckcashbag;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.util.RoomUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** A delayed cash bag: sent with the delay switch, the room counts it down (DelayCashBagPresenter) until it opens. */
@RunWith(RobolectricTestRunner.class)
public class DelayCashBagTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void aDelayedBagIsCountedDownInTheRoom() throws Exception {
        server.state.user(10002).money = 5000;
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        CommonSetting.getInstance().setMoney(5000);
        RoomUtils.showLuckCashBag(room.getContext(), 10001, 1);
        RoomEnterTest.await(() -> dialogView(R.id.kk_coins_bag_set) != null);
        ((CompoundButton) dialogView(R.id.kk_coins_bag_set)).setChecked(true);
        dialogView(R.id.kk_luck_cash_bag_send_btn).performClick();

        // the room counts the bag down, a tick a second: one bag, its time left
        View countdown = room.findViewById(R.id.room_delay_cash_bag_v);
        RoomEnterTest.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return countdown.isShown() && "1".equals(((TextView) countdown.findViewById(R.id.delay_cash_bag_count_tv)).getText().toString())
                    && ((TextView) countdown.findViewById(R.id.delay_cash_bag_time_tv)).getText().length() > 0;
        });
    }

    private static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.findViewById(id);
    }
}
