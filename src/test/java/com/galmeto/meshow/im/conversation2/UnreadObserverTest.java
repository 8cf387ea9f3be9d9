package com.galmeto.meshow.im.conversation2;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.send;
import static org.junit.Assert.assertEquals;

import com.galmeto.kkcommon.KKCommonApplication;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The "my group" tab's badge: the unread count of the group chat, per member, until unregistered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class UnreadObserverTest {

    @Test
    public void reportsTheGroupsUnreadCountUntilUnregistered() {
        login("bang_10001");
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "group_7");
        login("bang_10002");
        for (String text : new String[]{"hi", "welcome"}) {
            send(TIMConversationType.Group, "group_7", text);
        }
        login("bang_10001");

        List<Long> counts = new ArrayList<>();
        UnreadObserver observer = new UnreadObserver(RuntimeEnvironment.getApplication());
        observer.setCallback(counts::add);
        observer.refreshUnread("group_7");
        observer.refreshUnread("group_8");
        observer.unregister();
        observer.refreshUnread("group_7");

        assertEquals("[2, 0]", counts.toString());
    }
}
