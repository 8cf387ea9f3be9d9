package com.galmeto.bangim.chat.adapter;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.R;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.frame.model.CustomMessageItem;
import com.galmeto.bangim.frame.model.ImageMessage;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import sensitive.word.filter.WordFilter;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class BaseImDetailViewTest {

    @Test
    public void showsTheChatAndSendsFilteredTextThatFollowsThePeer() throws Exception {
        BackendServer server = RoomEnterTest.server();
        CallbackRegistry.init();
        BangImSdk.init(RuntimeEnvironment.getApplication());
        IdentityCache.getInstance().init(RuntimeEnvironment.getApplication());
        WordFilter.load(new ByteArrayInputStream("scam".getBytes(StandardCharsets.UTF_8)));
        MainBackend.signIn(server, 10002);
        login("bang_10003");
        send(new CustomMessageItem("hello").build());
        send(new ImageMessage("/tmp/photo.jpg", true).toTIMMessage());
        TIMCustomElem gift = new TIMCustomElem();
        gift.setData("{\"pushMsgType\":\"gift\",\"giftName\":\"Rose\",\"giftId\":99,\"consumeMoney\":10}".getBytes(StandardCharsets.UTF_8));
        TIMMessage giftMessage = new TIMMessage();
        giftMessage.addElement(gift);
        send(giftMessage);
        login("bang_10002");

        Activity activity = Robolectric.setupActivity(Activity.class);
        BaseImDetailView chat = new Chat(activity);
        activity.setContentView(chat.getRootView());
        ShadowLooper.idleMainLooper();
        assertEquals("[hello, image, Rose 10]", shown(chat));

        chat.inputEdit.setText("no scam here");
        MainBackend.awaitTapThrottle();
        chat.sendButton.performClick();
        for (int i = 0; i < 600 && !server.state.user(10002).follows.contains(10003L); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[hello, image, Rose 10, no **** here]", shown(chat));
        assertTrue(server.state.user(10002).follows.contains(10003L));
        chat.destroy();
    }

    /** What each row shows: its text, "image" for a picture, the gift name and price for a gift. */
    private static String shown(BaseImDetailView chat) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < chat.adapter.getCount(); i++) {
            View row = chat.adapter.getView(i, null, chat.listView);
            TextView gift = row.findViewById(R.id.tvGiftName);
            if (gift != null) {
                rows.add(gift.getText().toString().replace(activityString(R.string.kk_im_gift_receive), "") + " "
                        + ((TextView) row.findViewById(R.id.tvGiftMoney)).getText().toString().split(" ")[0]);
            } else if (row.findViewById(R.id.rlImageLayer).getVisibility() == View.VISIBLE) {
                rows.add("image");
            } else {
                rows.add(((TextView) row.findViewById(R.id.content)).getText().toString());
            }
        }
        return rows.toString();
    }

    private static String activityString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }


    private static void send(TIMMessage message) {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bang_10002").sendMessage(message,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {
                    }
                });
        ShadowLooper.idleMainLooper();
    }

    private static class Chat extends BaseImDetailView {
        Chat(Context context) {
            super(context, "bang_10003", TIMConversationType.C2C);
        }

        @Override
        protected void openVideoCapture() {
        }

        @Override
        public void onSettingClicked() {
        }

        @Override
        public int getLayoutRes() {
            return R.layout.kk_base_im_detail;
        }

        @Override
        public int getHintRes() {
            return R.string.kk_im_input_content;
        }

        @Override
        protected MessageListAdapter createAdapter() {
            return new MessageListAdapter(context) {
            };
        }

        @Override
        public void setGiftSettings(int type, int level, int starRank) {
        }
    }
}
