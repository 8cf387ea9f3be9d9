package com.galmeto.bangim.session.cache;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galmeto.bangim.sdk.conversation.UnreadStore;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnreadCounterManagerTest {

    @Test
    public void receivedMessagesCountUntilAllAreCleared() {
        UnreadStore.getInstance().release();
        UnreadStore.getInstance().setTotal(2);
        login("bang_21");
        send("bang_20", "one");
        send("bang_20", "two");
        login("bang_20");
        UnreadCounterManager.get();
        TIMConversation chat = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bang_21");
        // the SDK hands the newest message to the app
        MessageObservable.getInstance().onNewMessages(Collections.singletonList(chat.getLastMsg()));
        assertEquals(4, UnreadStore.getInstance().getUnreadCount());

        UnreadCounterManager.getInstance().clearAllUnread();
        idle();
        assertEquals(0, UnreadStore.getInstance().getUnreadCount());
        assertEquals(0, chat.getUnreadMessageNum());
        UnreadCounterManager.release();
    }

    private static void send(String peer, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage message) {
            }
        });
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
