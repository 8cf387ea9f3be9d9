package com.galmeto.meshow.im;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.cache.DatabaseHolder;
import com.galmeto.bangim.frame.model.CustomMessageItem;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.sktv.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

/**
 * The chat screen, opened as the app opens it, shows a received message (with the offer to block or
 * open the chat's settings, where the chat is pinned) and sends a reply; the server's messages
 * there: the tip that two users are friends, and a group invite that, tapped, joins the group; a
 * closed chat no longer marks its messages read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class MeshowIMDetailActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void showsTheReceivedMessageAndSendsAReply() throws Exception {
        Activity chat = chatAfter("bang_10003", new CustomMessageItem("add me on whatsapp").build());
        ListView list = chat.findViewById(R.id.listView);
        assertEquals("add me on whatsapp", row(list, 0));
        // a received message asking to move off the app brings the offer to block the sender or open the chat's settings,
        // where the chat is pinned
        CharSequence offer = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.time)).getText();
        ((Spanned) offer).getSpans(0, offer.length(), ClickableSpan.class)[0].onClick(list);
        ((CompoundButton) RoomEnterTest.windowView(R.id.set_top_btn)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertTrue(DatabaseHolder.getDatabase().isConversationTop("bang_10003"));

        ((EditText) chat.findViewById(R.id.input)).setText("a bastard reply");
        MainBackend.awaitTapThrottle();
        chat.findViewById(R.id.send_btn).performClick();
        for (int i = 0; i < 600 && list.getAdapter().getCount() < 3; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // the app's word list (asset kktv/words.dict) masks a listed word
        assertEquals("a ******* reply", row(list, 2));
        TIMMessage sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bang_10003").getLastMsg();
        assertTrue(sent.isSelf());
    }

    @Test
    public void theServersFriendsTipShowsAndAGroupInviteTappedJoinsTheGroup() throws Exception {
        server.state.group(9, "Night Owls").members.add(10001L);
        server.state.group(10, "Early Birds").members.addAll(List.of(10004L, 10001L));
        server.state.user(10001).follows.add(10002L);
        server.state.user(10002).follows.add(10001L);
        // the tip that they are friends and Mia's invites come as the IM messages the server sends Leo in her name
        ListView list = chatAfter("bang_10001", message(server.state.friendsTip(10001, 10002)),
                message(server.state.groupInvite(10, 10001, 10002)),
                message(server.state.groupInvite(9, 10001, 10002))).findViewById(R.id.listView);
        assertEquals("You and Mia are friends now",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.kk_base_im_details_friends_tip)).getText().toString());

        // a member's invite (Mia doesn't manage Early Birds) files Leo's join application
        list.getAdapter().getView(1, null, list).findViewById(R.id.kk_receive_content_view).performClick();
        RoomEnterTest.await(() -> RuntimeEnvironment.getApplication().getString(R.string.kk_invite_group_click).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state.group(10, "").applicants.contains(10002L));
        // the owner's invite joins him, and the group's chat opens
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Mia invites you to Night Owls. Tap to join", ((TextView) row.findViewById(R.id.kk_receive_msg)).getText().toString());
        row.findViewById(R.id.kk_receive_content_view).performClick();
        RoomEnterTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("group_9", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("identify"));
        assertTrue(server.state.group(9, "").members.contains(10002L));
    }

    /**
     * The chat's video button asks the call's price (50001108): the reminder names the backend's
     * price a minute, and going on opens the call.
     */
    @Test
    public void theVideoButtonTellsTheCallsPriceAndOpensTheCall() throws Exception {
        server.state.callPrice = 120;
        Activity chat = chatAfter("bang_10003");
        View video = chat.findViewById(R.id.ivVideo);
        assertTrue(video.isShown() && video.isEnabled());
        RoomEnterTest.await(() -> {
            video.performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog price = ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.kk_video_cost, "120"), ((TextView) price.findViewById(R.id.text)).getText().toString());
        price.findViewById(R.id.sec_confirm).performClick(); // "Need remind": the call opens
        if (ShadowDialog.getLatestDialog() != price && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick(); // on a mobile network, go on
        }
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galmeto.meshow.room.one.room.One2OneRoom", call.getComponent().getClassName());
    }

    /** A closed chat stops listening: Kai's message that came after his chat was closed stays unread when Mia sends in another chat. */
    @Test
    public void aClosedChatLeavesTheMessagesThatCameLaterUnread() throws Exception {
        open(10001, "bang_10004").pause().stop().destroy();
        login("bang_10004");
        send("bang_10001", "are you there?");
        login("bang_10001");
        Activity chat = open(10001, "bang_10003").get();
        ((EditText) chat.findViewById(R.id.input)).setText("see you tonight");
        MainBackend.awaitTapThrottle();
        chat.findViewById(R.id.send_btn).performClick();
        RoomEnterTest.await(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bang_10003").getLastMsg().isSelf());
        ShadowLooper.idleMainLooper();
        assertEquals(1, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bang_10004").getUnreadMessageNum());
    }

    /** An IM message carrying the server's custom data. */
    private static TIMMessage message(String data) throws Exception {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(URLEncoder.encode(data, "UTF-8").getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    /** Leo (10002) signed in opens his chat with peer once peer's messages came. */
    private static Activity chatAfter(String peer, TIMMessage... received) throws Exception {
        return open(10002, peer, received).get();
    }

    /** The user signed in opens his chat with peer once peer's messages came. */
    private static ActivityController<MeshowIMDetailActivity> open(long me, String peer, TIMMessage... received) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CallbackRegistry.init();
        BangImSdk.init(app);
        IdentityCache.getInstance().init(app);
        MainBackend.signIn(server, me);
        login(peer);
        for (TIMMessage message : received) {
            send(TIMConversationType.C2C, "bang_" + me, message);
        }
        login("bang_" + me);

        MeshowIMDetailActivity.startC2cConversation(app, peer, ImKeyboardPopup.ImPageMode.NEWS, true);
        ActivityController<MeshowIMDetailActivity> chat = Robolectric.buildActivity(MeshowIMDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return chat;
    }

    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.content)).getText().toString();
    }
}
