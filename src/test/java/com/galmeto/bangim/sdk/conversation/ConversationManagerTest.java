package com.galmeto.bangim.sdk.conversation;

import static org.junit.Assert.assertEquals;

import com.galmeto.bangim.cache.DatabaseHolder;
import com.galmeto.bangim.chat.view.ConversationListView;
import com.galmeto.bangim.frame.model.ConversationItem;
import com.galmeto.bangim.frame.model.CustomMessageItem;
import com.galmeto.bangim.sdk.login.LoginHelper;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package list only sets it apart): RetrofitManager keeps the first
// server address it is given for the sandbox's life, and this test brings its own server.
@Config(application = KKCommonApplication.class, instrumentedPackages = "com.galmeto.bangim.sdk.conversation")
public class ConversationManagerTest {

    @Test
    public void listsChatsWithLastMessageUnreadCountAndPins() throws Exception {
        BackendServer server = RoomEnterTest.server();
        CallbackRegistry.init();
        server.state.user(10001).follows.add(10003L);
        server.state.user(10004).follows.add(10001L);
        MainBackend.signIn(server, 10001);
        UnreadStore.getInstance().release();
        login("bang_10003");
        send("bang_10001", "hello");
        login("bang_10004");
        send("bang_10001", "who are you");
        send("bang_10001", "hi?");
        login("bang_10001");

        assertEquals("[bang_10003 Friends hello 1, bang_10004 Stranger hi? 2]", load());
        assertEquals("[10004]", ConversationManager.getInstance().getStrangerIds().toString());
        assertEquals(3, UnreadStore.getInstance().getUnreadCount());

        DatabaseHolder.getDatabase().setConversationTop("bang_10004", true);
        assertEquals("[bang_10003 Friends hello 1, bang_10004 Topping hi? 2]", load());
        DatabaseHolder.getDatabase().setConversationTop("bang_10004", false);
        assertEquals("[bang_10003 Friends hello 1, bang_10004 Stranger hi? 2]", load());

        // removing a friend's chat unfollows the friend
        final List<String> removed = new ArrayList<>();
        ConversationManager.getInstance().deleteFriendConversation(RuntimeEnvironment.getApplication(), "bang_10003",
                () -> removed.add("removed"));
        for (int i = 0; i < 600 && removed.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[bang_10004 Stranger hi? 2]", load());
        assertEquals("[]", server.state.user(10001).follows.toString());
    }

    private static String load() throws InterruptedException {
        final List<String> shown = new ArrayList<>();
        ConversationManager.getInstance().loadConversations(new ConversationListView() {
            @Override
            public void onEmpty() {
                shown.add("empty");
            }

            @Override
            public void showConversations(List<ConversationItem> list) {
                for (ConversationItem item : list) {
                    shown.add(item.getIdentify() + " " + item.getCategory() + " " + item.getLastMessageSummary()
                            + " " + item.getUnreadCount());
                }
            }

            @Override
            public void onUserLoaded(long destId, String s) {
            }
        });
        for (int i = 0; i < 600 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return shown.toString();
    }

    public static void login(String identity) {
        LoginHelper.login(identity, "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        ShadowLooper.idleMainLooper();
    }

    public static void send(String to, String text) {
        send(TIMConversationType.C2C, to, text);
    }

    public static void send(TIMConversationType type, String to, String text) {
        send(type, to, new CustomMessageItem(text).build());
    }

    public static void send(TIMConversationType type, String to, TIMMessage msg) {
        TIMManager.getInstance().getConversation(type, to)
                .sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(TIMMessage message) {
                    }
                });
        ShadowLooper.idleMainLooper();
    }
}
