package com.galmeto.meshow.push.bar;

import static com.galmeto.meshow.push.bar.PushBottomBarTest.click;
import static com.galmeto.meshow.push.bar.PushBottomBarTest.inWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.ToolsItem;

import org.junit.After;
import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The bars of the audio hosts: the voice party's game and tools panel (games from stubs/server; its theme tool), the multi-video host's seat queue and actions. */
@RunWith(RobolectricTestRunner.class)
public class AudioHostBarsTest {
    @After
    public void closeTheRoom() {
        GoLiveTest.close();
    }

    @Test
    public void partyMoreOpensTheToolsPanel() throws Exception {
        GoLiveTest.backend().addRoomGame(7, "Dice", "http://127.0.0.1/dice");
        Activity room = GoLiveTest.open(10004, 10004L, BitFlags.secondFlagTypeSix, 31, 3).getActivity();
        // The panel takes the room's games (asked as the room opens) when it opens: opened before
        // their answer it shows the tools only, so the host opens it again.
        RoomEnterTest.await(() -> {
            click(room, R.id.btn_more);
            return ((BaseQuickAdapter<?, ?>) ((RecyclerView) inWindow(room, R.id.voice_party_more_rcv)).getAdapter()).getData().size() == 11;
        });
        RecyclerView tools = (RecyclerView) inWindow(room, R.id.voice_party_more_rcv);
        List<?> items = ((BaseQuickAdapter<?, ?>) tools.getAdapter()).getData();
        // The tools title, the notice, inbox, public chat, cash bag, gift record, theme and share
        // tools, then the games title, Spin Win and the room's games.
        assertEquals(11, items.size());
        assertEquals(room.getString(R.string.kk_gift_record), ((ToolsItem) items.get(5)).getGameInfo().gameName);
        assertEquals(room.getString(R.string.kk_Spin_Win), ((ToolsItem) items.get(9)).getGameInfo().gameName);
        assertEquals("Dice", ((ToolsItem) items.get(10)).getGameInfo().gameName);

        // Its theme tool opens the party's theme list.
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        tools.layout(0, 0, 1080, tools.getMeasuredHeight());
        tools.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertNotNull(inWindow(room, R.id.voice_party_theme_vp));

        // Its gift button opens the gifts received.
        room.findViewById(R.id.kk_voice_party_push_bottom_gift_rl).performClick();
        assertNotNull(inWindow(room, R.id.gift_list));
        // Its music button opens the party's background music.
        room.findViewById(R.id.kk_voice_party_push_bottom_music_rl).performClick();
        assertNotNull(inWindow(room, R.id.bgm_pop_rcv));
    }

    /** Live on her seat, the party's host mutes her seat with its mute button (the room hears it, her button shows it) and locks an empty seat; a viewer's gift is counted on her more panel. */
    @Test
    public void partyMuteSilencesTheHostsSeat() throws Exception {
        GoLiveTest.backend().seatRoom(10004, 8, 10004);
        CommonSetting.getInstance().setAvatarUrl(GoLiveTest.server.baseUrl + "/portrait/10004.jpg"); // a party needs the actor's avatar
        Fragment preview = GoLiveTest.open(10004, 10004, BitFlags.secondFlagTypeSix, 31, 3);
        ((EditText) preview.getView().findViewById(R.id.party_room_title_input)).setText("Late talk");
        Activity room = GoLiveTest.live(preview).getActivity();
        List<String> heard = GoLiveTest.viewer(10004, 10003);
        Thread.sleep(1000); // taps a second apart (AppUtils.allowAction)

        room.findViewById(R.id.kk_voice_party_push_bottom_audio_rl).performClick();
        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":61000057", "\"sortNo\":1", "\"isSilence\":1"));
        RoomEnterTest.await(() -> ShadowToast.showedToast(room.getString(R.string.kk_voice_party_muted)));

        // she locks the empty second seat from its menu: the room hears it, the seat list keeps it
        RecyclerView grid = room.findViewById(R.id.grid_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.join).performClick();
        String lock = room.getString(R.string.kk_lock_seat);
        RoomEnterTest.await(() -> RoomEnterTest.windowViews(R.id.kk_report_context_menu_lv).stream().anyMatch(v -> RoomEnterTest.shows(v, lock)));
        RoomEnterTest.clickText(RoomEnterTest.windowView(R.id.kk_report_context_menu_lv), lock);
        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":61000052", "\"sortNo\":2", "\"isLock\":1"));

        // a viewer's gift is counted on her open more panel (its inbox tool's badge)
        click(room, R.id.btn_more);
        RecyclerView tools = (RecyclerView) inWindow(room, R.id.voice_party_more_rcv);
        GoLiveTest.server.state.user(10003).money = 100;
        RoomEnterTest.viewer(GoLiveTest.server, 10004, 10003).send("{\"MsgTag\":10010208,\"giftId\":1,\"giftCount\":1,\"dUserId\":10004}");
        RoomEnterTest.await(() -> {
            tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            tools.layout(0, 0, 1080, tools.getMeasuredHeight());
            View badge = tools.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.receive_num_tv);
            return badge.getVisibility() == View.VISIBLE && "1".contentEquals(((android.widget.TextView) badge).getText());
        });
    }

    @Test
    public void multiVideoHostOpensTheSeatQueueAndItsActions() throws Exception {
        Activity room = GoLiveTest.open(10004, 10004L, BitFlags.secondFlagTypeFour, 9, 0).getActivity();
        click(room, R.id.btn_mic_rl);
        assertNotNull(inWindow(room, R.id.multi_mic_swtich_btn));

        // Its action panel is the more panel without the paster entry.
        click(room, R.id.btn_more);
        assertTrue(inWindow(room, R.id.mic_switch_layout).isShown());
        assertNull(inWindow(room, R.id.paster_rl));
    }
}
