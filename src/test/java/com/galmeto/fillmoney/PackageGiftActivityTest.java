package com.galmeto.fillmoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.sktv.R;
import com.galmeto.meshow.main.MainBackend;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

/** The top-up screen's package gift banner: shown while a top-up coupon of the user waits (50010014); it opens the packages. */
public class PackageGiftActivityTest extends PayScreenTest {

    @Test
    public void aCouponNotYetReceivedShowsTheBannerWhichOpensThePackages() throws Exception {
        List<Backend.Coupon> coupons = new ArrayList<>();
        coupons.add(new Backend.Coupon("KK1000001", 3));
        backend.server.state.coupons.put(backend.userId, coupons);
        PaymentsActivity topUp = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        ViewGroup pages = topUp.findViewById(R.id.kk_home_banner_a_vp);
        RoomEnterTest.await(() -> pages.getChildCount() > 0 && pages.getChildAt(0).isShown());

        MainBackend.awaitTapThrottle();
        pages.getChildAt(0).performClick();
        assertEquals(PackageGiftActivity.class.getName(), shadowOf(topUp).getNextStartedActivity().getComponent().getClassName());
    }
}
