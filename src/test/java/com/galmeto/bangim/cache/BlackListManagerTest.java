package com.galmeto.bangim.cache;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlackListManagerTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void blockedPeerCannotWriteUntilUnblocked() {
        login("bang_2");
        BlackListManager.getInstance().addToBlackList("bang_1", callback());
        idle();
        assertTrue(BlackListManager.getInstance().isInBlackList("bang_1"));

        login("bang_1");
        assertEquals("error 20007", send("bang_2", "hi"));

        login("bang_2");
        BlackListManager.getInstance().removeFromBlackList("bang_1", callback());
        idle();
        assertFalse(BlackListManager.getInstance().isInBlackList("bang_1"));
        login("bang_1");
        assertEquals("sent", send("bang_2", "hi again"));
        assertEquals("[added bang_1, removed bang_1]", events.toString());
    }

    @Test
    public void failedBlockLeavesListUnchanged() {
        TIMManager.getInstance().logout(null);
        idle();
        BlackListManager.getInstance().addToBlackList("bang_3", callback());
        idle();
        assertFalse(BlackListManager.getInstance().isInBlackList("bang_3"));
        assertEquals("[add failed bang_3]", events.toString());
    }

    private String send(String peer, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        final String[] result = new String[1];
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                result[0] = "error " + code;
            }

            @Override
            public void onSuccess(TIMMessage message) {
                result[0] = "sent";
            }
        });
        idle();
        return result[0];
    }

    private BlackListManager.BlackListCallback callback() {
        return new BlackListManager.BlackListCallback() {
            @Override
            public void onAddSuccess(String uid) {
                events.add("added " + uid);
            }

            @Override
            public void onRemoveSuccess(String uid) {
                events.add("removed " + uid);
            }

            @Override
            public void onRemoveFailed(String uid) {
                events.add("remove failed " + uid);
            }

            @Override
            public void onAddFailed(String uid) {
                events.add("add failed " + uid);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
