package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.push.activity.PushFinishActivity;
import com.galmeto.meshow.push.activity.PushFinishActivityTest;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The room's share button opens the share popup; its quick link copies the room's link, its friends channel shares the room with a friend, its Messenger channel tells that Messenger is missing. */
@RunWith(RobolectricTestRunner.class)
public class RoomShareTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.galmeto.meshow.room.RoomEnterTest.server();
    }

    @Test
    public void theShareButtonsQuickLinkCopiesTheRoomsLinkAndItsFriendsChannelSharesTheRoom() throws Exception {
        server.state.user(10002).follows.add(10003L);
        server.state.user(10003).follows.add(10002L);
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        channel(room, "quick link").performClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        RoomEnterTest.await(() -> clipboard.hasPrimaryClip());
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("/10001"));

        shareWithAFriend(room);
        // Messenger is not installed here: its channel says so
        channel(room, "share messenger").performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kk_room_share_messenger_uninstall), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.getTextOfLatestToast().contains("%"));
    }

    /** A viewer's share of the room counts in its actor's broadcast summary (52020222). */
    @Test
    public void aShareOfTheRoomCountsInTheActorsBroadcastSummary() throws Exception {
        PushFinishActivityTest.onAir(server, 10001);
        ActivityController<KKRoomActivity> screen = RoomEnterTest.open(server, 10002, 10001, 1);
        channel(RoomEnterTest.fragment(screen.get()).getView(), "quick link").performClick();
        // he leaves the room: back, and the room screen goes
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        // Mia ends her broadcast: the summary the push room opens
        CommonSetting.getInstance().setCurrentUserId(10001);
        CommonSetting.getInstance().setToken(server.state.signIn(10001));
        PushFinishActivity summary = Robolectric.buildActivity(PushFinishActivity.class).setup().get();
        RecyclerView cells = summary.findViewById(com.galmeto.meshow.push.R.id.kk_push_finish_data_rv);
        RoomEnterTest.await(() -> cells.getAdapter().getItemCount() > 0);
        cells.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 720, 1280);
        assertTrue(RoomEnterTest.shows(cells.getChildAt(4), summary.getString(com.galmeto.meshow.push.R.string.kk_of_Shares)));
        assertEquals("1", PushFinishActivityTest.value(cells, 4, com.galmeto.meshow.push.R.id.kk_finish_data_value));
    }

    /** The share button's friends channel lists the viewer's friends; the room shared with one reaches him (52110107). */
    private static void shareWithAFriend(View room) throws Exception {
        channel(room, RuntimeEnvironment.getApplication().getString(R.string.kk_SK_Friends)).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.windowView(R.id.kk_share_friends_rv) != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) RoomEnterTest.windowView(R.id.kk_share_friends_rv)).getAdapter()).getData().size() == 1);
        RecyclerView friends = (RecyclerView) RoomEnterTest.windowView(R.id.kk_share_friends_rv);
        friends.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        friends.layout(0, 0, 1080, 800);
        assertTrue(RoomEnterTest.shows(friends.getChildAt(0), "Zoe"));
        friends.getChildAt(0).performClick();
        View share = RoomEnterTest.windowView(R.id.kk_share_friends_btn);
        assertTrue(share.isShown() && share.isEnabled());
        share.performClick();
        RoomEnterTest.await(() -> server.state.shares.containsKey(10003L));
        String shared = server.state.shares.get(10003L).get(0).get("data").getAsString();
        assertTrue(shared, shared.contains("\"pushMsgType\":\"UserShareLiveRoom\"") && shared.contains("\"actorId\":10001"));
        assertTrue(server.state.shares.get(10003L).get(0).get("fromUserId").getAsLong() == 10002);
    }

    /** Opens the room's share popup and returns its channel that shows the text. */
    private static View channel(View room, String text) throws InterruptedException {
        // the popup opens once the room has its info (BaseRoomFragment.showSharePanel): tap until it does
        RoomEnterTest.await(() -> {
            if (channels() == null) {
                room.findViewById(R.id.btn_share).performClick();
            }
            return channels() != null && channels().getAdapter().getItemCount() > 0;
        });
        RecyclerView channels = channels();
        channels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        channels.layout(0, 0, 1080, 800);
        View found = null;
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (RoomEnterTest.shows(channels.getChildAt(i), text)) {
                found = channels.getChildAt(i);
            }
        }
        return found;
    }

    private static RecyclerView channels() {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null || !pop.isShowing() ? null : pop.getContentView().findViewById(R.id.kk_share_pop_rv);
    }
}
