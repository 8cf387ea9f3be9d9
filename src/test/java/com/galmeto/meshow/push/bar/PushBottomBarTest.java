package com.galmeto.meshow.push.bar;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.kkpush.activity.KKPushRoomActivity;
import com.galmeto.meshow.push.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The broadcast's bottom bar: its more button opens the action panel with the camera and mic switches. */
@RunWith(RobolectricTestRunner.class)
public class PushBottomBarTest {
    @Test
    public void moreOpensTheActionPanel() throws Exception {
        Fragment pushed = GoLiveTest.open(10002, 10002L, BitFlags.secondFlagTypeOne, 9, 0);
        KKPushRoomActivity room = (KKPushRoomActivity) pushed.getActivity();
        View fragment = pushed.getView();

        fragment.findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();

        ShadowWindowManagerImpl windows = Shadow.extract(room.getSystemService(Context.WINDOW_SERVICE));
        boolean shown = false;
        for (View window : windows.getViews()) {
            shown |= window.findViewById(R.id.mic_switch_layout) != null && window.findViewById(R.id.camera_switch_layout) != null;
        }
        assertTrue(shown);
    }
}
