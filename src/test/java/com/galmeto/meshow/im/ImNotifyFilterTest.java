package com.galmeto.meshow.im;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.meshow.main.TransReceiver;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

/** A message that reaches the app while it is in the background is shown as a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class ImNotifyFilterTest {

    @Test
    public void aNewMessageInTheBackgroundIsNotified() throws Exception {
        BackendServer server = RoomEnterTest.server();
        android.app.Application app = RuntimeEnvironment.getApplication();
        CallbackRegistry.init();
        BangImSdk.init(app);
        IdentityCache.getInstance().init(app);
        MainBackend.signIn(server, 10002);
        ImNotifyFilter.init();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());

        login("bang_10003");
        send("bang_10002", "hello");
        login("bang_10002");
        // The SDK hands the received message to its listeners, as on a push from the IM server.
        TIMMessage received = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bang_10003").getLastMsg();
        MessageObservable.getInstance().onNewMessages(Collections.singletonList(received));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 600 && shadowOf(manager).size() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Notification n = shadowOf(manager).getNotification(10003);
        assertEquals(server.state.user(10003).nickname, shadowOf(n).getContentTitle().toString());
        assertEquals("hello", shadowOf(n).getContentText().toString());
        assertEquals(TransReceiver.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
