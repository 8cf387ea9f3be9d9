package com.galmeto.meshow.push.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.java_websocket.client.WebSocketClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The broadcast's bottom bar: its more button opens the action panel with the camera and mic switches (and the cash bag), its mic button the mic panel, its beauty button the beauty popup. */
@RunWith(RobolectricTestRunner.class)
public class PushBottomBarTest {
    /** Clicks the view of that id in the screen's newest window (popups, dialogs) that has it. */
    public static void click(Activity screen, int id) {
        View v = inWindow(screen, id);
        assertNotNull(v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view of that id in the newest window that shows it, or null. */
    public static View inWindow(Activity screen, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE));
        View found = null;
        for (View window : windows.getViews()) {
            View v = window.findViewById(id);
            found = v != null && v.isShown() ? v : found;
        }
        return found;
    }

    @Test
    public void moreOpensTheActionPanel() throws Exception {
        Fragment pushed = GoLiveTest.open(10002, 10002L, BitFlags.secondFlagTypeOne, 9, 0);
        click(pushed.getActivity(), R.id.btn_more);
        assertNotNull(inWindow(pushed.getActivity(), R.id.mic_switch_layout));
        assertNotNull(inWindow(pushed.getActivity(), R.id.camera_switch_layout));
        // its public chat item: a tap marks it on (the chat shows), the next turns the room's chat off
        click(pushed.getActivity(), R.id.public_chat_layout);
        assertTrue(inWindow(pushed.getActivity(), R.id.public_chat_layout).isSelected());
        click(pushed.getActivity(), R.id.public_chat_layout);
        assertEquals(View.GONE, pushed.getView().findViewById(R.id.chat_list_layout).getVisibility());
        // its red packet item: the actor's cash bag for the room, sent (1000 of her coins)
        GoLiveTest.server.state.user(10002).money = 5000;
        CommonSetting.getInstance().setMoney(5000);
        click(pushed.getActivity(), R.id.btn_more);
        click(pushed.getActivity(), R.id.red_pkg_layout);
        RoomEnterTest.await(() -> inWindow(pushed.getActivity(), R.id.kk_luck_cash_bag_send_btn) != null);
        click(pushed.getActivity(), R.id.kk_luck_cash_bag_send_btn);
        RoomEnterTest.await(() -> GoLiveTest.server.state.user(10002).money == 4000);
    }

    /** Live, the mic button opens the mic panel, whose switch turns the pusher to mic linking (push mode 2). */
    @Test
    public void theMicPanelsSwitchTurnsOnMicLinking() throws Exception {
        Fragment live = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0);
        click(live.getActivity(), R.id.btn_mic_rl);
        ((CompoundButton) inWindow(live.getActivity(), R.id.mic_swtich_btn)).setChecked(true);
        assertEquals(2, PushSettings.getInstance().getSavedPushMicMode());
    }

    /**
     * With mic linking on, a viewer who asks for the mic shows in the mic panel; letting him on
     * reaches him (61000007), his row shows him on and his card joins the mic regions; taking him
     * off reaches him too (61000013), and so does turning mic linking off while he is on.
     */
    @Test
    public void theMicPanelListsAViewerAskingForTheMicAndLetsHimOn() throws Exception {
        Activity screen = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        click(screen, R.id.btn_mic_rl);
        ((CompoundButton) inWindow(screen, R.id.mic_swtich_btn)).setChecked(true);
        List<String> heard = GoLiveTest.viewer(10002, 10003);
        WebSocketClient viewer = RoomEnterTest.viewer(GoLiveTest.server, 10002, 10003);
        RoomEnterTest.await(() -> GoLiveTest.server.state.roomOnline(10002) >= 3);
        viewer.send("{\"MsgTag\":61000056}");

        ListView list = (ListView) inWindow(screen, R.id.mic_list);
        RoomEnterTest.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Zoe", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
        row.findViewById(R.id.mic_up_down_btn).performClick();
        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":61000007"));
        RoomEnterTest.await(() -> button(list).getText().toString().equals(screen.getString(R.string.kk_down_mic)));
        // the actor's mic regions (GuestMicPanel) carry his and the viewer's cards; PK now asks first
        ViewGroup cards = screen.findViewById(R.id.mic_info_layout);
        RoomEnterTest.await(() -> cards.getChildCount() == 2);
        screen.findViewById(R.id.btn_pk).performClick();
        assertEquals(screen.getString(R.string.kk_open_pk_msg), ((KkDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        button(list).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":61000013", "\"userId\":10003"));
        RoomEnterTest.await(() -> list.getAdapter().getCount() == 0);
        RoomEnterTest.await(() -> cards.getChildCount() == 1);

        // let on again, he is off the mic once mic linking is turned off (confirmed): he hears it, list and regions empty
        viewer.send("{\"MsgTag\":61000056}");
        RoomEnterTest.await(() -> list.getAdapter().getCount() == 1);
        button(list).performClick();
        RoomEnterTest.await(() -> cards.getChildCount() == 2);
        heard.clear();
        ((CompoundButton) inWindow(screen, R.id.mic_swtich_btn)).setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":61000013", "\"userId\":10003"));
        RoomEnterTest.await(() -> list.getAdapter().getCount() == 0 && cards.getChildCount() == 0);
        viewer.close();
    }

    private static TextView button(ListView list) {
        return list.getAdapter().getView(0, null, list).findViewById(R.id.mic_up_down_btn);
    }

    /** The beauty button opens the beauty popup on its beauty tab; its filter tab swaps the layouts. */
    @Test
    public void beautyOpensTheBeautyPopup() throws Exception {
        Activity screen = GoLiveTest.open(10002, 10002L, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        click(screen, R.id.beauty_btn);
        assertNotNull(inWindow(screen, R.id.mic_room_beauty_layout));
        click(screen, R.id.filter_nav_text);
        assertNotNull(inWindow(screen, R.id.mic_room_filter_layout));
        assertEquals(null, inWindow(screen, R.id.mic_room_beauty_layout));
    }

    @After
    public void closeTheRoom() {
        GoLiveTest.close();
    }
}
