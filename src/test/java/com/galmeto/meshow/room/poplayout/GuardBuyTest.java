package com.galmeto.meshow.room.poplayout;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.windowView;
import static com.galmeto.meshow.room.RoomEnterTest.windowViews;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.struct.UserGuardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.BackendServer;

/** From the room's guard list, a viewer opens the buy pop, picks a kind and a period and buys it. */
@RunWith(RobolectricTestRunner.class)
public class GuardBuyTest {

    @Test
    public void buyingAGuardTakesItsPriceAndListsTheBuyer() throws Exception {
        BackendServer server = RoomEnterTest.server();
        server.state.user(10002).money = 1000;
        CommonSetting.getInstance().setMoney(1000); // the balance the sign-in brought
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        await(() -> room.findViewById(R.id.btn_guard) != null);
        room.findViewById(R.id.btn_guard).performClick();
        await(() -> windowView(R.id.open_btn) != null && windowView(R.id.open_btn).getTag() != null);
        windowView(R.id.open_btn).performClick();

        // the buy pop lists the kinds on sale; the second period of the first kind costs 800
        await(() -> windowView(R.id.guard_level_grid) != null
                && ((GridView) windowView(R.id.guard_level_grid)).getCount() == 2);
        ((GridView) windowView(R.id.guard_peroid_grid)).performItemClick(null, 1, 1);
        View buy = windowView(R.id.btn_buy);
        await(buy::isEnabled);
        buy.performClick();

        await(() -> server.state.user(10002).money == 200);
        await(() -> RoomEnterTest.shows(room, "You are now a Guard")); // the room's chat
        // the pop closes (200 ms later) and the guard list opens again, with the buyer in it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> windowViews(R.id.list).stream().map(v -> ((ListView) v).getAdapter())
                .anyMatch(a -> a.getCount() == 1 && ((UserGuardInfo) a.getItem(0)).getUserId() == 10002));
    }
}
