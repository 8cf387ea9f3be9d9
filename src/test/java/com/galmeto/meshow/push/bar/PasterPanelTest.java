package com.galmeto.meshow.push.bar;

import static com.galmeto.meshow.push.bar.PushBottomBarTest.click;
import static com.galmeto.meshow.push.bar.PushBottomBarTest.inWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.pk.paster.PasterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A live actor's pasters: the more panel's paster entry lists the server's pasters; a picked one goes on the broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PasterPanelTest {
    @Test
    public void aPickedPasterIsShownAndSentToTheRoom() throws Exception {
        GoLiveTest.backend().addPaster(31, "Stars", null);
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        room.findViewById(R.id.btn_more).performClick();
        click(room, R.id.paster_rl);

        RecyclerView pasters = (RecyclerView) inWindow(room, R.id.kk_pasters_rcv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) pasters.getAdapter();
        for (int i = 0; i < 200 && adapter.getData().size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        List<?> items = adapter.getData();
        assertEquals("Stars", ((PasterItem) items.get(items.size() - 1)).paster.name);

        adapter.getOnItemClickListener().onItemClick(adapter, null, items.size() - 1);
        ShadowLooper.idleMainLooper();
        assertNotNull(room.findViewById(R.id.paster_root));
        assertEquals(31, PushSettings.getInstance().getPasterInfos().get(0).id);
    }
}
