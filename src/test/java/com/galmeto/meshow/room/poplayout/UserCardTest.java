package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The user card: tapping the actor in the room asks the room socket for the user (10010320) and shows the card. */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.galmeto.meshow.room.RoomEnterTest.server();
    }

    @Test
    public void tappingTheActorShowsTheCardWhoseFollowAndAtButtonsAct() throws Exception {
        server.state.user(10003).follows.add(10001L);
        server.state.awardMedal(10001, 1, "Star", true);
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001);
        View room = fragment.getView();
        room.findViewById(R.id.avatar).performClick();
        RoomEnterTest.await(() -> card() != null && RoomEnterTest.shows(card(), "Mia"));
        assertTrue(RoomEnterTest.shows(card(), "fans 1"));
        View card = card();
        // the actor's medals: how many, and the worn ones (51011703)
        RoomEnterTest.await(() -> RoomEnterTest.shows(card, card.getContext().getString(R.string.kk_room_mem_pop_badge_count, "1")));

        // the follow row shows the viewer's follow state of the actor; a tap follows on the backend
        RecyclerView follow = card.findViewById(R.id.kk_room_mem_pop_follow_rv);
        RoomEnterTest.await(() -> {
            follow.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            follow.layout(0, 0, 600, 200);
            return follow.getChildCount() == 1 && RoomEnterTest.shows(follow, "Attention");
        });
        follow.getChildAt(0).performClick();
        RoomEnterTest.await(() -> server.state.user(10002).follows.contains(10001L));

        // "@" puts the actor's name into the room's chat input
        card.findViewById(R.id.public_chat_view).performClick();
        assertTrue(((EditText) room.findViewById(R.id.chat_edit)).getText().toString().contains("Mia"));

        // a viewer's "more" on the actor's card offers the report reasons
        room.findViewById(R.id.avatar).performClick();
        RoomEnterTest.await(() -> card() != null && card().findViewById(R.id.more_icon).isShown());
        card().findViewById(R.id.more_icon).performClick();
        RoomEnterTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && RoomEnterTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "User report red"));
    }

    @Test
    public void moreOnACardWithoutOperatorInfoDoesNotCrash() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001);
        UserInfo mia = new UserInfo();
        mia.setUserId(10001);
        mia.setNickname("Mia");
        // the five-argument card has no operator (room) info; its "more" icon shows for another user
        View card = new RoomMemMenuPop(fragment.getActivity(), "Mia", 10001, false, mia).getView();
        assertEquals(View.VISIBLE, card.findViewById(R.id.more_icon).getVisibility());
        card.findViewById(R.id.more_icon).performClick();
    }

    private static View card() {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null || !pop.isShowing() ? null : pop.getContentView();
    }
}
