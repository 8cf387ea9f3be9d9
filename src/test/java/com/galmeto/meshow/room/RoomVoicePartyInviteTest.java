package com.galmeto.meshow.room;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyInviteItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A voice party owner's empty seat: its menu invites friends, listed in the invite dialog. */
@RunWith(RobolectricTestRunner.class)
public class RoomVoicePartyInviteTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void theOwnersEmptySeatInvitesAFriend() throws Exception {
        openInvite();
    }

    /** The owner types a name where the search takes an ID: nothing is found; Zoe's ID then finds her by name. */
    @Test
    public void theInviteSearchFindsAFriendByIdNotByName() throws Exception {
        openInvite();
        EditText search = (EditText) RoomEnterTest.windowView(R.id.kk_group_invite_edit);
        search.setText("Zoe");
        search.getRootView().findViewById(R.id.kk_group_invite_search).performClick();
        assertTrue(search.getRootView().findViewById(R.id.kk_group_invite_empty_view).isShown());
        search.setText("10003");
        search.getRootView().findViewById(R.id.kk_group_invite_search).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.anyWindowShows(R.id.kk_group_invite_rv, "Zoe"));
    }

    /** Mia, the owner in her own party, taps its empty seat and invites friends: her friend Zoe is listed. */
    private static void openInvite() throws Exception {
        server.state.seatRoom(10001, 8);
        server.state.user(10001).follows.add(10003L); // Mia and Zoe follow each other: friends
        server.state.user(10003).follows.add(10001L);
        Fragment fragment = RoomEnterTest.enter(server, 10001, 10001, 31); // the owner in its own party
        RecyclerView grid = RoomVoicePartyIncomeTest.seats(fragment);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.join_rl).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.anyWindowShows(R.id.kk_report_context_menu_lv, "invite friends"));
        RoomEnterTest.clickText(RoomEnterTest.windowView(R.id.kk_report_context_menu_lv), "invite friends");
        RoomEnterTest.await(() -> RoomEnterTest.windowViews(R.id.kk_group_invite_rv).stream().anyMatch(v -> {
            BaseQuickAdapter<?, ?> friends = (BaseQuickAdapter<?, ?>) ((RecyclerView) v).getAdapter();
            return friends.getData().size() == 1 && ((VoicePartyInviteItem) friends.getData().get(0)).mData.userId == 10003;
        }));
    }
}
