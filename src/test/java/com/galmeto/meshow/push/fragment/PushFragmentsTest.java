package com.galmeto.meshow.push.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.kkpush.activity.KKPushRoomActivity;
import com.galmeto.kkpush.room.PushRoomManager;
import com.galmeto.meshow.PushFragmentFactory;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.RoomMembersTest;
import com.galmeto.meshow.main.MainBackend;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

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
        MainBackend.awaitTapThrottle(); // a second after the go-live tap (AppUtils.allowAction)

        ((EditText) live.getView().findViewById(R.id.chat_edit)).setText("Welcome everyone");
        live.getView().findViewById(R.id.send_btn).performClick();

        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":10010209", "\"sUserId\":10002", "Welcome everyone"));
        // and the room's chat shows it to the actor too
        for (int i = 0; i < 1500 && !RoomEnterTest.shows(live.getView(), "Welcome everyone"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(RoomEnterTest.shows(live.getView(), "Welcome everyone"));
    }

    /** Live, the top bar's audience button lists the room's audience and its exit button asks to end the live. */
    @Test
    public void theTopBarListsTheAudienceAndAsksToEndTheLive() throws Exception {
        Fragment live = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0);
        GoLiveTest.viewer(10002, 10003);
        live.getView().findViewById(R.id.btn_audience).performClick();
        // the list asks the room for its members (10010717): the actor and Zoe
        RecyclerView members = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.kk_audience_top_gifters);
        RoomEnterTest.await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        // and its viewers' rows
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RoomEnterTest.await(() -> RoomMembersTest.viewers(list) != null && RoomMembersTest.rowCount(RoomMembersTest.viewers(list)) == 2);

        live.getView().findViewById(R.id.btn_exit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Room source 23 (the main screen's live button after a video party): the multi-video screen goes live. */
    @Test
    public void aVideoPartyGoesLiveOnTheMultiVideoScreen() throws Exception {
        Fragment live = GoLiveTest.live(10004, BitFlags.secondFlagTypeFour, 23, 6);
        assertTrue(live instanceof PushFragmentFactory.PushTypeEFragment);
        assertTrue(((KKPushRoomActivity) live.getActivity()).isPushing());
    }

    /** The preview's video party switch turns the broadcast into a multi-video one, remembered for the next start. */
    @Test
    public void thePreviewsVideoPartySwitchShowsTheMultiVideoScreen() throws Exception {
        Fragment preview = GoLiveTest.open(10002, 10002, BitFlags.secondFlagTypeOne, 9, 0);
        MainBackend.awaitTapThrottle(); // taps a second apart (AppUtils.allowAction)
        preview.getView().findViewById(R.id.video_party_btn).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        assertTrue(PushRoomManager.getInstance().getCurrentFragment() instanceof PushFragmentFactory.PushTypeEFragment);
        assertTrue(PushRoomManager.getInstance().getCurrentFragment().isVisible());
        assertEquals(23, PushSettings.getInstance().getLastPushRoomSource());
    }

    /** Room source 31 (after a voice party): the party's audio screen, titled on its preview (no title, no live), goes live on the audio-only pusher. */
    @Test
    public void aVoicePartyGoesLiveOnItsAudioScreen() throws Exception {
        GoLiveTest.backend();
        CommonSetting.getInstance().setAvatarUrl(GoLiveTest.server.baseUrl + "/portrait/10003.jpg"); // a party needs the actor's avatar
        Fragment preview = GoLiveTest.open(10003, 10003, BitFlags.secondFlagTypeSix, 31, 3);
        // without a title it stays on its preview
        EditText title = preview.getView().findViewById(R.id.party_room_title_input);
        title.setText("");
        GoLiveTest.server.state.talent(10003).infoState = 2;
        MainBackend.awaitTapThrottle();
        preview.getView().findViewById(R.id.preview_go_live_btn).performClick();
        RoomEnterTest.await(() -> ShadowToast.showedToast(preview.getString(R.string.kk_voice_party_title_empty_tip)));
        title.setText("Friday songs");
        Fragment live = GoLiveTest.live(preview);
        assertTrue(live instanceof PushFragmentFactory.PushTypeGFragment);
        assertTrue(((KKPushRoomActivity) live.getActivity()).isPushing());
    }

    /** The program room's schedule moves the live actor up: the push room switches to the program screen and joins that room. */
    @Test
    public void movedUpToAProgramTheActorBroadcastsOnTheProgramScreen() throws Exception {
        KKPushRoomActivity room = onProgram();

        assertTrue(PushRoomManager.getInstance().getCurrentFragment() instanceof PushFragmentFactory.PushTypeCFragment);
        assertTrue(PushRoomManager.getInstance().getCurrentFragment().isVisible());
        assertEquals(1, GoLiveTest.server.state.roomOnline(10001));
        assertTrue(room.isPushing());
        // the program's bar has no PK and no mic button
        View bar = PushRoomManager.getInstance().getCurrentFragment().getView();
        assertFalse(bar.findViewById(R.id.btn_pk).isShown() || bar.findViewById(R.id.btn_mic_rl).isShown());
    }

    /** On the program screen the top bar counts down to the end of the act on air; the room info opens the program's schedule. */
    @Test
    public void theProgramScreensRoomInfoOpensTheSchedule() throws Exception {
        long now = System.currentTimeMillis();
        GoLiveTest.backend().scheduleAct(10001, 10002, now - 60000, now + 90000);
        GoLiveTest.server.state.scheduleAct(10001, 10003, now + 90000, now + 3600000);
        KKPushRoomActivity room = onProgram();
        View screen = room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PushFragmentFactory.PushTypeCFragment).findFirst().get().getView();
        RoomEnterTest.await(() -> screen.findViewById(R.id.program_time_count_down_rl).isShown());

        // tapped again while the screen still settles in the program room (a room loading closes the list)
        RoomEnterTest.await(() -> {
            if (RoomEnterTest.windowView(R.id.mem_list) == null) {
                screen.findViewById(R.id.program_roominfo_view).performClick();
            }
            return RoomEnterTest.windowView(R.id.mem_list) != null && ((ListView) RoomEnterTest.windowView(R.id.mem_list)).getCount() == 2;
        });
    }

    /** The program room's schedule tells the live actor of the move ahead: the screen counts the seconds down with the program's name. */
    @Test
    public void theProgramsNoticeCountsDownToTheMove() throws Exception {
        Fragment live = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0);
        GoLiveTest.server.state.noticeProgram(10001, 10002, 10);
        RoomEnterTest.await(() -> RoomEnterTest.shows(live.getView(), "program 10 " + GoLiveTest.server.state.user(10001).nickname));
    }

    /** A viewer's gift in the program room: the actor's program screen takes it and its gift record lists it. */
    @Test
    public void aViewersGiftInTheProgramRoomShowsInTheGiftRecord() throws Exception {
        onProgram();
        showsAViewersGift(10001, PushRoomManager.getInstance().getCurrentFragment().getView().findViewById(R.id.btn_gift_record));
    }

    /**
     * Live on the vertical screen: the bar's buttons show, a viewer's gift is listed in its gift
     * record, and the income it brings shows in the top bar's daily task bar (10010701).
     */
    @Test
    public void aViewersGiftOnTheVertScreenShowsInTheGiftRecord() throws Exception {
        View screen = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getView();
        View record = screen.findViewById(R.id.btn_gift_record);
        assertTrue(record.isShown());
        showsAViewersGift(10002, record);
        RoomEnterTest.await(() -> ((ProgressBar) screen.findViewById(R.id.actor_daily_progress)).getProgress() > 0);
        // the bar opens the actor's daily task popup (51052202) with the gift's income
        screen.findViewById(R.id.actor_daily_progress_root).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.windowViews(R.id.update_progress_text).stream()
                .map(v -> ((TextView) v).getText().toString()).anyMatch(t -> t.contains("/") && !t.startsWith("0/")));
    }

    /** Opens the gift record with its button, then viewer 10003 (Zoe) sends the actor a gift in the room. */
    private static void showsAViewersGift(long roomId, View recordButton) throws Exception {
        GoLiveTest.server.state.user(10003).money = 100;
        recordButton.performClick();
        WebSocketClient viewer = RoomEnterTest.viewer(GoLiveTest.server, roomId, 10003);
        viewer.send("{\"MsgTag\":10010208,\"giftId\":1,\"giftCount\":1,\"dUserId\":10002}");

        RoomEnterTest.await(() -> RoomEnterTest.shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Zoe"));
        viewer.closeBlocking();
    }

    /** The live actor moved up to program room 10001 (its schedule), once the push room joined that room. */
    private static KKPushRoomActivity onProgram() throws Exception {
        KKPushRoomActivity room = (KKPushRoomActivity) GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        GoLiveTest.server.state.putOnProgram(10001, 10002);
        // the room moves its socket a second after the screen switched
        for (int i = 0; i < 1500 && GoLiveTest.server.state.roomOnline(10001) == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return room;
    }
}
