package com.galmeto.fillmoney;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.ListView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkfillmoney.R;
import com.galmeto.struct.RebateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RebateInfoActivityTest {

    @Test
    public void theRebateTableListsTheLevelRangesAndTheTopRow() {
        RebateInfoActivity screen = Robolectric.buildActivity(RebateInfoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.kk_rebate_info_listview);
        assertEquals(6, list.getAdapter().getCount());
        RebateInfo last = (RebateInfo) list.getAdapter().getItem(5);
        assertEquals(25, last.getMinLevel());
        assertEquals(27, last.getMaxLevel());
        assertEquals(10, last.getRebatePercent());
        assertEquals("Lv>=28", ((Button) screen.findViewById(R.id.kk_rebate_info_bottom_left)).getText().toString());
    }
}
