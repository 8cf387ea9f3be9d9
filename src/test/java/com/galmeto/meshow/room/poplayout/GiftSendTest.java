package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.overlay2.GiftShownTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The gift panel's send button checks what a signed-in viewer is about to send. */
@RunWith(RobolectricTestRunner.class)
public class GiftSendTest {

    /** Send with no gift picked asks for a gift, and nothing is sent. */
    @Test
    public void sendWithNoGiftPickedAsksForAGift() throws Exception {
        BackendServer server = RoomEnterTest.server();
        server.state.user(10002).money = 100;
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        RoomEnterTest.await(() -> GiftManager.getInstance().isEnabled());
        room.findViewById(R.id.btn_gift).performClick();
        RoomEnterTest.await(() -> GiftShownTest.page() != null && GiftShownTest.page().getAdapter() != null
                && GiftShownTest.page().getAdapter().getCount() > 0);
        GiftShownTest.panel().getContentView().findViewById(R.id.send_gift_btn).performClick();
        RoomEnterTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(room.getContext().getString(R.string.kk_select_a_gift), ShadowToast.getTextOfLatestToast());
        assertEquals(100, server.state.user(10002).money);
    }
}
