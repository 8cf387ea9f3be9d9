package com.galmeto.meshow.push.fragment;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.kkpush.activity.KKPushRoomActivity;
import com.galmeto.meshow.PushFragmentFactory;
import com.galmeto.meshow.push.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The push screens PushFragmentFactory gives the push room, live. */
@RunWith(RobolectricTestRunner.class)
public class PushFragmentsTest {

    @After
    public void closeTheRoom() {
        GoLiveTest.close();
    }

    @Test
    public void theActorsChatLineReachesTheViewers() throws Exception {
        Fragment live = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0);
        List<String> heard = GoLiveTest.viewer(10002, 10003);
        // taps closer than a second apart are dropped (the go-live tap came just before)
        Thread.sleep(1000);

        ((EditText) live.getView().findViewById(R.id.chat_edit)).setText("Welcome everyone");
        live.getView().findViewById(R.id.send_btn).performClick();

        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":10010209", "\"sUserId\":10002", "Welcome everyone"));
    }

    /** Room source 23 (the main screen's live button after a video party): the multi-video screen goes live. */
    @Test
    public void aVideoPartyGoesLiveOnTheMultiVideoScreen() throws Exception {
        Fragment live = GoLiveTest.live(10004, BitFlags.secondFlagTypeFour, 23, 6);
        assertTrue(live instanceof PushFragmentFactory.PushTypeEFragment);
        assertTrue(((KKPushRoomActivity) live.getActivity()).isPushing());
    }
}
