package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.sktv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** A topic's page (as a tapped topic in a news item opens it) and a short comment's page: their news, newest first. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        System.setProperty("kk.im.sdkappid", "1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aTopicListsItsNewsNewestFirst() throws Exception {
        AppLaunch.done();
        long sunsets = server.state.topic("Sunsets");
        server.state.newsTopics.put(server.state.publish(10001, 0, "Golden hour").id, sunsets);
        server.state.publish(10002, 0, "No topic here");
        server.state.newsTopics.put(server.state.publish(10002, 0, "Red sky tonight").id, sunsets);
        CommonSetting.getInstance().setCurrentUserId(10003);
        CommonSetting.getInstance().setToken(server.state.signIn(10003));

        TopicInfo info = new TopicInfo();
        info.topicId = sunsets;
        info.topicName = "Sunsets";
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("key_data", info)).setup().get();
        assertEquals("[Red sky tonight, Golden hour]",
                texts((DynamicNewsAdapter) ((ListView) topic.findViewById(R.id.list_view)).getAdapter(), 2).toString());
    }

    @Test
    public void aShortCommentListsTheNewsThatSayIt() throws Exception {
        AppLaunch.done();
        server.state.publish(10001, 0, "Happy birthday Mia!");
        server.state.publish(10002, 0, "Rainy day");
        server.state.publish(10003, 0, "happy birthday from all of us");
        CommonSetting.getInstance().setCurrentUserId(10003);
        CommonSetting.getInstance().setToken(server.state.signIn(10003));

        NewsComment comment = new NewsComment();
        comment.content = "Happy birthday";
        ShortCommentActivity screen = Robolectric.buildActivity(ShortCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShortCommentActivity.class).putExtra("key_data", comment)).setup().get();
        assertEquals("[happy birthday from all of us, Happy birthday Mia!]",
                texts((DynamicNewsAdapter) ((ListView) screen.findViewById(R.id.list_view)).getAdapter(), 2).toString());
    }

    private static List<String> texts(DynamicNewsAdapter list, int count) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && texts.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            for (TaggedValue item : list.getNewsList()) {
                if (item.value instanceof UserNews) {
                    texts.add(((UserNews) item.value).content);
                }
            }
        }
        return texts;
    }
}
