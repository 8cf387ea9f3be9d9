package com.galmeto.kkcommon.room.pkrank;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PKRankActivityTest {

    @Test
    public void theSecondTabTurnsTheRankPagerToTheRichList() {
        KKCommonApplication.sDebugMode = false;
        PKRankActivity activity = Robolectric.buildActivity(PKRankActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.page);
        assertEquals(2, pager.getAdapter().getCount());
        activity.findViewById(R.id.txt_sign_in).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
