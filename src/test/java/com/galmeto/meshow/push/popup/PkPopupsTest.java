package com.galmeto.meshow.push.popup;

import static com.galmeto.meshow.push.bar.PushBottomBarTest.click;
import static com.galmeto.meshow.push.bar.PushBottomBarTest.inWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.After;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The PK button of a broadcast: the PK popup, its invite dialog searching an opponent by id, then the wait for the answer. */
@RunWith(RobolectricTestRunner.class)
public class PkPopupsTest {
    @After
    public void close() {
        GoLiveTest.close();
    }

    @Test
    public void invitesAnOpponentFoundById() throws Exception {
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        assertEquals("Mia", invite(room, 10001));

        // the PK button now shows the invite waiting for its answer
        click(room, R.id.btn_pk);
        assertNotNull(inWindow(room, R.id.cancel_pk_match_btn));

        // she accepts: the PK's panel shows in this broadcast
        RoomEnterTest.viewer(GoLiveTest.server, 10001, 10001).send("{\"MsgTag\":10010413,\"inviteId\":10002}");
        RoomEnterTest.await(() -> room.findViewById(R.id.pk_root) != null && room.findViewById(R.id.pk_root).isShown());
    }

    /** The actor takes its invite back (the PK button's wait, cancel): the actor asked can no longer accept it. */
    @Test
    public void aCancelledInviteCannotBeAccepted() throws Exception {
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        List<String> kaisRoom = GoLiveTest.viewer(10004, 10001);
        invite(room, 10004);
        click(room, R.id.btn_pk);
        click(room, R.id.cancel_pk_match_btn);
        RoomEnterTest.await(() -> !GoLiveTest.server.state.pkInvited(10004));
        RoomEnterTest.viewer(GoLiveTest.server, 10004, 10004).send("{\"MsgTag\":10010413,\"inviteId\":10002}");
        assertFalse(GoLiveTest.heard(2_000, kaisRoom, "\"MsgTag\":10010509"));
    }

    /** An id typed longer than any user id (too long for a number) and Enter: nothing is searched and the invite dialog stays open. */
    @Test
    public void aTooLongIdIsNotSearched() throws Exception {
        Activity room = GoLiveTest.open(10002, 10002L, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        click(room, R.id.btn_pk);
        click(room, R.id.pk_invite_btn);
        EditText search = (EditText) inWindow(room, R.id.search_edit);
        search.setText("100021000210002100021");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNotNull(inWindow(room, R.id.search_edit));
    }

    /** The PK button's invite: searches the actor by id and invites the one found (its name returned). */
    static String invite(Activity room, long actor) throws Exception {
        click(room, R.id.btn_pk);
        click(room, R.id.pk_invite_btn);
        EditText search = (EditText) inWindow(room, R.id.search_edit);
        // a past search may already head the list: wait for this search's answer to replace it
        TextView past = (TextView) inWindow(room, R.id.name);
        String shown = past == null ? "" : past.getText().toString();
        search.setText(String.valueOf(actor));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TextView found = (TextView) inWindow(room, R.id.name);
        for (int i = 0; i < 3000 && found.getText().toString().equals(shown); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        String name = found.getText().toString();
        click(room, R.id.invite_btn);
        return name;
    }

    @Test
    public void invitesAFriendFromTheFriendsList() throws Exception {
        GoLiveTest.backend().user(10002).follows.add(10003L);
        GoLiveTest.backend().user(10003).follows.add(10002L);
        Activity room = GoLiveTest.open(10002, 10002L, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        click(room, R.id.btn_pk);
        click(room, R.id.pk_invite_btn);
        TextView count = (TextView) inWindow(room, R.id.invite_friends_count_tv);
        for (int i = 0; i < 3000 && !count.getText().toString().contains("1"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // The friends count came in: the friends list opens with her, and inviting her waits for the answer.
        click(room, R.id.invite_friends_rl);
        RecyclerView friends = (RecyclerView) inWindow(room, R.id.pk_invite_friends_rcv);
        for (int i = 0; i < 3000 && ((BaseQuickAdapter<?, ?>) friends.getAdapter()).getData().isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        friends.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        friends.layout(0, 0, 720, 1280);
        assertEquals("Zoe", ((TextView) friends.getChildAt(0).findViewById(R.id.name)).getText().toString());
        friends.getChildAt(0).findViewById(R.id.invite_btn).performClick();
        click(room, R.id.btn_pk);
        assertNotNull(inWindow(room, R.id.cancel_pk_match_btn));
    }
}
