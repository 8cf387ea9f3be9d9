package com.galmeto.meshow.im;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.send;
import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.shows;
import static com.galmeto.meshow.room.RoomEnterTest.windowView;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmeto.bangim.sdk.conversation.UnreadStore;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.account.ImSignInTest;
import com.galmeto.sktv.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.room.RoomEnterTest;

/** A room's messages button opens the messages popup: the actor's chat pinned on top, then the viewer's chats; its badge counts what is unread. */
@RunWith(RobolectricTestRunner.class)
public class ImKeyboardPopupTest extends FeatureBackend {

    @Test
    public void messagesButtonListsTheActorAndTheChats() throws Exception {
        server.state.user(10002).follows.add(10003L);
        AppLaunch.done();
        login("bang_10003");
        send("bang_10002", "see you in the room");
        login("bang_10002");
        Fragment room = RoomEnterTest.enter(server, 10002, 10001);
        // the room has loaded its actor
        await(() -> shows(room.getView(), "Mia"));

        room.getView().findViewById(R.id.btn_private_chat).performClick();
        await(() -> laidOut() != null && shows(laidOut(), "see you in the room") && shows(laidOut(), "Zoe") && shows(laidOut(), "Mia"));
        // a chat's row opens the chat in the room
        RoomEnterTest.clickText(laidOut(), "see you in the room");
        await(() -> windowView(R.id.listView) != null && ((android.widget.ListView) windowView(R.id.listView)).getCount() == 1);
    }

    /** A sign-in asks how many notices are unread (50006102: Mia's comment on Kai's news); the messages badge adds them to a chat's unread message. */
    @Test
    public void theBadgeCountsTheUnreadNoticesOfTheSignIn() throws Exception {
        server.state.commentNews(10001, server.state.publish(10004, 0, "Sunset set").id, "Lovely!");
        // a fresh start: no unread counts left from another user's session
        UnreadStore.getInstance().release();
        login("bang_10001");
        send("bang_10004", "are you on tonight?");
        ImSignInTest.signInByPassword();
        Fragment room = RoomEnterTest.fragment(RoomEnterTest.fromHomeFeed(server, 10004).get());
        // the main screen signed him in to IM
        await(() -> "bang_10004".equals(TIMManager.getInstance().getLoginUser()));
        // the SDK hands Mia's message to the app, as on a push from the IM server
        TIMMessage received = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bang_10001").getLastMsg();
        MessageObservable.getInstance().onNewMessages(Collections.singletonList(received));
        TextView badge = room.getView().findViewById(R.id.private_chat_count);
        await(badge::isShown);
        assertEquals("2", badge.getText().toString());
    }

    /** The popup's list, laid out at full size. */
    private static View laidOut() {
        View list = windowView(R.id.kk_room_im_rv);
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list;
    }
}
