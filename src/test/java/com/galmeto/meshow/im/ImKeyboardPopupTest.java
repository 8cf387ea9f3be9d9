package com.galmeto.meshow.im;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.send;
import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.shows;
import static com.galmeto.meshow.room.RoomEnterTest.windowView;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.room.RoomEnterTest;
import server.BackendServer;

/** A room's messages button opens the messages popup: the actor's chat pinned on top, then the viewer's chats. */
@RunWith(RobolectricTestRunner.class)
public class ImKeyboardPopupTest {

    @Test
    public void messagesButtonListsTheActorAndTheChats() throws Exception {
        BackendServer server = RoomEnterTest.server();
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
