package com.galmeto.meshow.im.groupfragment;

import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.meshow.im.activity.IMStrangerActivity;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

/**
 * The messages tab lists a friend's chat and folds strangers into one row; that row opens the
 * strangers' screen, which lists the stranger's chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class MessageListFragmentTest {

    @Test
    public void listsChatsAndOpensTheStrangers() throws Exception {
        BackendServer server = RoomEnterTest.server();
        CallbackRegistry.init2();
        BangImSdk.init(RuntimeEnvironment.getApplication());
        IdentityCache.getInstance().init(RuntimeEnvironment.getApplication());
        server.state.user(10001).follows.add(10003L);
        server.state.user(10004).follows.add(10001L);
        MainBackend.signIn(server, 10001);
        login("bang_10003");
        send("bang_10001", "hello");
        login("bang_10004");
        send("bang_10001", "who are you");
        login("bang_10001");

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageListFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.kk_frag_message_rv);
        assertEquals("[hello, who are you]", rows(list));

        list.getChildAt(1).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(IMStrangerActivity.class.getName(), next.getComponent().getClassName());
        Activity strangers = Robolectric.buildActivity(IMStrangerActivity.class, next).setup().get();
        assertEquals("[who are you]", rows(strangers.findViewById(R.id.kk_msg_stranger_rv)));
    }

    /** The last-message text of each row, once the list has loaded. */
    private static String rows(RecyclerView list) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView content = list.getChildAt(c).findViewById(R.id.kk_item_msg_list_custom_content);
                if (content != null) {
                    shown.add(content.getText().toString());
                }
            }
        }
        return shown.toString();
    }
}
