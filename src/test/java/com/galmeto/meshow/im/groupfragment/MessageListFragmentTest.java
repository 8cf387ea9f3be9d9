package com.galmeto.meshow.im.groupfragment;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.im.activity.IMStrangerActivity;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.friends.FriendsListActivity;
import com.galmeto.meshow.main.more.ImSettingActivity;
import com.galmeto.sktv.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.meshow.main.MainBackend;

/**
 * The main screen's messages tab lists the group's chat and a friend's, with their unread counts, and
 * folds strangers into one row; a chat's row opens the chat, the strangers' row the strangers' screen,
 * which lists the stranger's chat, opens it and removes it; the top bar opens the friends and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest extends FeatureBackend {

    @Test
    public void listsChatsWithUnreadCountsAndOpensThem() throws Exception {
        AppLaunch.done();
        server.state.user(10001).follows.add(10003L);
        server.state.user(10004).follows.add(10001L);
        server.state.group(7, "Night Owls").members.addAll(java.util.Arrays.asList(10001L, 10002L));
        MainBackend.signIn(server, 10001);
        login("bang_10001");
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "group_7");
        // the list puts the newest chat first, by the second of its last message
        login("bang_10004");
        send("bang_10001", "who are you");
        Thread.sleep(1000);
        login("bang_10003");
        send("bang_10001", "hi");
        send("bang_10001", "hello");
        Thread.sleep(1000);
        login("bang_10002");
        send(TIMConversationType.Group, "group_7", "welcome");
        login("bang_10001");

        MainActivity main = messagesTab();
        RecyclerView list = main.findViewById(R.id.kk_frag_message_rv);
        assertRows("[, hello, who are you]", list, R.id.kk_item_msg_list_custom_content);
        assertRows("[2, 1]", list, R.id.kk_item_msg_list_custom_count);
        assertRows("[welcome]", list, R.id.kk_item_msg_list_group_content);
        assertRows("[1]", list, R.id.kk_item_msg_list_group_count);

        list.getChildAt(0).performClick();
        assertEquals("group_7", shadowOf(main).getNextStartedActivity().getStringExtra("identify"));
        list.getChildAt(1).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MeshowIMDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bang_10003", chat.getStringExtra("identify"));
        assertRows("[0, 1]", list, R.id.kk_item_msg_list_custom_count);

        list.getChildAt(2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IMStrangerActivity.class.getName(), next.getComponent().getClassName());
        Activity strangers = Robolectric.buildActivity(IMStrangerActivity.class, next).setup().get();
        RecyclerView strangerList = strangers.findViewById(R.id.kk_msg_stranger_rv);
        assertRows("[who are you]", strangerList, R.id.kk_item_msg_list_custom_content);
        strangerList.getChildAt(0).performClick();
        assertEquals("bang_10004", shadowOf(strangers).getNextStartedActivity().getStringExtra("identify"));
        // a long press removes the stranger's chat
        strangerList.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        MainBackend.await(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bang_10004").getLastMsg() == null);
        assertNull(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bang_10004").getLastMsg());

        // the friends and the settings buttons
        main.findViewById(R.id.kk_frag_message_list_friend).performClick();
        assertEquals(FriendsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.kk_frag_message_list_setting).performClick();
        assertEquals(ImSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the group's chat shows its messages
        rows(list, R.id.kk_item_msg_list_custom_content);
        list.getChildAt(0).performClick();
        ListView said = Robolectric.buildActivity(MeshowIMDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()
                .findViewById(R.id.listView);
        MainBackend.await(() -> said.getAdapter().getCount() > 0);
        assertEquals("welcome", ((TextView) said.getAdapter().getView(0, null, said).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aStrangerFollowedLeavesTheStrangersCount() throws Exception {
        AppLaunch.done();
        // Zoe wrote Leo twice and Kai once (as a chat's first message does, each follows him); Leo follows neither
        server.state.user(10003).follows.add(10002L);
        server.state.user(10004).follows.add(10002L);
        login("bang_10004");
        send("bang_10002", "hello");
        Thread.sleep(1000); // her chat the newer, listed first
        login("bang_10003");
        send("bang_10002", "hi Leo");
        send("bang_10002", "are you there?");
        MainBackend.signIn(server, 10002);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra("from", LoadingNew.class.getSimpleName())).setup();
        ((ViewGroup) screen.get().findViewById(R.id.tablayout)).getChildAt(2).performClick();
        MainBackend.await(() -> screen.get().findViewById(R.id.kk_frag_message_rv) != null);
        RecyclerView list = screen.get().findViewById(R.id.kk_frag_message_rv);
        assertRows("[3]", list, R.id.kk_item_msg_list_custom_count);

        // Leo follows Zoe (on her profile); back on the tab her chat is a friend's, and the strangers' row counts Kai's only
        server.state.user(10002).follows.add(10003L);
        screen.pause().resume();
        assertRows("[2, 1]", list, R.id.kk_item_msg_list_custom_count);
        assertEquals("1", ((TextView) row(list, R.id.kk_item_msg_list_custom_content, "hello")
                .findViewById(R.id.kk_item_msg_list_custom_count)).getText().toString());
    }

    /** The main screen as the launch screen opens it, on its messages tab. */
    public static MainActivity messagesTab() throws InterruptedException {
        return messagesTab(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("from", LoadingNew.class.getSimpleName()));
    }

    /** The main screen as intent opens it (after a sign-in, a start), on its messages tab. */
    public static MainActivity messagesTab(Intent intent) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the third cell of the navigation bar
        ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(2).performClick();
        MainBackend.await(() -> main.findViewById(R.id.kk_frag_message_rv) != null);
        return main;
    }

    /** The text of one view in each row, once the list shows what is expected (up to 30 s). */
    public static void assertRows(String expected, RecyclerView list, int id) throws InterruptedException {
        String shown = null;
        for (int i = 0; i < 600 && !expected.equals(shown); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            shown = rows(list, id);
        }
        assertEquals(expected, shown);
    }

    /** The row whose view id shows text. */
    public static View row(RecyclerView list, int id, String text) {
        rows(list, id);
        for (int c = 0; c < list.getChildCount(); c++) {
            TextView view = list.getChildAt(c).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(c);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The text of one view in each row, as the list lays them out now. */
    static String rows(RecyclerView list, int id) {
        List<String> shown = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int c = 0; c < list.getChildCount(); c++) {
            TextView text = list.getChildAt(c).findViewById(id);
            if (text != null) {
                shown.add(text.getText().toString());
            }
        }
        return shown.toString();
    }
}
