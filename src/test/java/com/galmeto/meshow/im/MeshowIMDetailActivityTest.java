package com.galmeto.meshow.im;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.cache.DatabaseHolder;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.sktv.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import sensitive.word.filter.WordFilter;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

/** The chat screen, opened as the app opens it, shows a received message (with the offer to block or open the chat's settings, where the chat is pinned) and sends a reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class MeshowIMDetailActivityTest {

    @Test
    public void showsTheReceivedMessageAndSendsAReply() throws Exception {
        BackendServer server = RoomEnterTest.server();
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CallbackRegistry.init2();
        BangImSdk.init(app);
        IdentityCache.getInstance().init(app);
        WordFilter.load(new ByteArrayInputStream("scam".getBytes(StandardCharsets.UTF_8)));
        MainBackend.signIn(server, 10002);
        login("bang_10003");
        send("bang_10002", "add me on whatsapp");
        login("bang_10002");

        MeshowIMDetailActivity.startC2cConversation(app, "bang_10003", ImKeyboardPopup.ImPageMode.NEWS, true);
        Activity chat = Robolectric.buildActivity(MeshowIMDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = chat.findViewById(R.id.listView);
        assertEquals("add me on whatsapp", row(list, 0));
        // a received message asking to move off the app brings the offer to block the sender or open the chat's settings,
        // where the chat is pinned
        CharSequence offer = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.time)).getText();
        ((Spanned) offer).getSpans(0, offer.length(), ClickableSpan.class)[0].onClick(list);
        ((CompoundButton) RoomEnterTest.windowView(R.id.set_top_btn)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertTrue(DatabaseHolder.getDatabase().isConversationTop("bang_10003"));

        ((EditText) chat.findViewById(R.id.input)).setText("a scam reply");
        chat.findViewById(R.id.send_btn).performClick();
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 3; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("a **** reply", row(list, 2));
        TIMMessage sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bang_10003").getLastMsg();
        assertTrue(sent.isSelf());
    }

    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.content)).getText().toString();
    }
}
