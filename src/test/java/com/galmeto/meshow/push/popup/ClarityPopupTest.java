package com.galmeto.meshow.push.popup;

import static com.galmeto.meshow.push.bar.PushBottomBarTest.click;
import static com.galmeto.meshow.push.bar.PushBottomBarTest.inWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.kkpush.push.VideoResolution;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.main.MainBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The preview's clarity button: the four push resolutions, the chosen one kept for the push. */
@RunWith(RobolectricTestRunner.class)
public class ClarityPopupTest {
    @Test
    public void theChosenClarityIsKept() throws Exception {
        Activity room = GoLiveTest.open(10002, 10002L, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        click(room, R.id.clarity_btn);

        ListView clarities = (ListView) inWindow(room, R.id.kk_push_choice_clarity_listview);
        assertEquals(4, clarities.getAdapter().getCount());
        MainBackend.awaitTapThrottle();
        clarities.performItemClick(null, 3, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(VideoResolution.P240.getCode(), PushSettings.getInstance().getResolution());
        assertNull(inWindow(room, R.id.kk_push_choice_clarity_listview));
    }
}
