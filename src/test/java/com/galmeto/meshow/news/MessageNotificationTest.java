package com.galmeto.meshow.news;

import static com.galmeto.meshow.main.MainBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news notifications screen, opened by its explicit intent with the msgType for comments. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationTest extends FeatureBackend {
    @Test
    public void anotherUsersCommentOnMyNewsIsListedAsNew() throws Exception {
        long newsId = server.state.publish(10001, 0, "First show tonight").id;
        server.state.commentNews(10002, newsId, "See you there!");
        signIn(10001);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageNotification.class).putExtra("msgType", 3);
        MessageNotification screen = Robolectric.buildActivity(MessageNotification.class, open).setup().get();
        LoadMoreAdapter<?> rows = (LoadMoreAdapter<?>) ((ListView) screen.findViewById(R.id.list)).getAdapter();
        await(() -> rows.getItems().size() == 1);
        OrderInfo row = (OrderInfo) ((NewsItem<?>) rows.getItems().get(0)).data;
        assertEquals("See you there!", row.orderNote);
        assertEquals("First show tonight", row.orderPortrait);
        assertEquals(1, row.orderType);
    }

    /** A session sign-in's stored id is no message list: the newest comment joins the saved summaries. */
    @Test
    public void theNewestCommentJoinsTheSavedSummariesAfterASessionSignIn() throws Exception {
        long newsId = server.state.publish(10003, 0, "Dance night").id;
        server.state.commentNews(10004, newsId, "Count me in");
        signIn(10003);
        CommonSetting.getInstance().setSessionId("session-of-61");
        CommonSetting.getInstance().setImAssistantMessages("[{\"msgType\":11,\"message\":\"Welcome\"}]");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageNotification.class).putExtra("msgType", 3);
        MessageNotification screen = Robolectric.buildActivity(MessageNotification.class, open).setup().get();
        LoadMoreAdapter<?> rows = (LoadMoreAdapter<?>) ((ListView) screen.findViewById(R.id.list)).getAdapter();
        await(() -> rows.getItems().size() == 1);
        String saved = CommonSetting.getInstance().getImAssistantMessages();
        assertTrue(saved, saved.contains("\"msgType\":11") && saved.contains("\"msgType\":3"));
    }
}
