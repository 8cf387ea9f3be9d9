package com.galmeto.meshow.push.popup;

import static com.galmeto.meshow.push.bar.PushBottomBarTest.click;
import static com.galmeto.meshow.push.bar.PushBottomBarTest.inWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A video party host's seat queue: a viewer who asks for the mic shows in it; its free mic switch opens the seats to all. */
@RunWith(RobolectricTestRunner.class)
public class MultiMicPopupTest {
    @Test
    public void aViewerAskingForTheMicIsQueued() throws Exception {
        GoLiveTest.backend().seatRoom(10004, 6, 10004);
        GoLiveTest.backend().micQueueRooms.add(10004L);
        Activity room = GoLiveTest.live(10004, BitFlags.secondFlagTypeFour, 23, 6).getActivity();
        WebSocketClient viewer = RoomEnterTest.viewer(GoLiveTest.server, 10004, 10003);
        Thread.sleep(200);
        viewer.send("{\"MsgTag\":61000061}");

        room.findViewById(R.id.btn_mic_rl).performClick();
        ListView queue = (ListView) inWindow(room, R.id.multi_mic_list);
        for (int i = 0; i < 3000 && queue.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        View row = queue.getAdapter().getView(0, null, queue);
        assertEquals("Zoe", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
        viewer.close();

        // the free mic switch, confirmed, opens the seats to all: the room hears it
        List<String> heard = GoLiveTest.viewer(10004, 10001);
        ((CompoundButton) inWindow(room, R.id.multi_mic_swtich_btn)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":61000060", "\"isFree\":1"));
    }
}
