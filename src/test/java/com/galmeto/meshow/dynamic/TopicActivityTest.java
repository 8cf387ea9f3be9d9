package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;
import com.galmeto.meshow.dynamic.adapter.HotTopicAdapter;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A topic's page (as a tapped topic in a news item opens it), the hot topics, and a short comment's page. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest extends FeatureBackend {
    @Test
    public void aTopicListsItsNewsNewestFirst() throws Exception {
        long sunsets = server.state.topic("Sunsets");
        server.state.newsTopics.put(server.state.publish(10001, 0, "Golden hour").id, sunsets);
        server.state.publish(10002, 0, "No topic here");
        server.state.newsTopics.put(server.state.publish(10002, 0, "Red sky tonight").id, sunsets);
        signIn(10003);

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
        server.state.publish(10001, 0, "Happy birthday Mia!");
        server.state.publish(10002, 0, "Rainy day");
        server.state.publish(10003, 0, "happy birthday from all of us");
        signIn(10003);

        NewsComment comment = new NewsComment();
        comment.content = "Happy birthday";
        ShortCommentActivity screen = Robolectric.buildActivity(ShortCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShortCommentActivity.class).putExtra("key_data", comment)).setup().get();
        assertEquals("[happy birthday from all of us, Happy birthday Mia!]",
                texts((DynamicNewsAdapter) ((ListView) screen.findViewById(R.id.list_view)).getAdapter(), 2).toString());
    }

    @Test
    public void hotTopicsListTheBusiestFirstAndOpenTheirPage() throws Exception {
        long quiet = server.state.topic("Quiet hours");
        long busy = server.state.topic("Cricket");
        server.state.newsTopics.put(server.state.publish(10001, 0, "Nobody around").id, quiet);
        for (int i = 0; i < 3; i++) {
            server.state.newsTopics.put(server.state.publish(10001 + i, 0, "What a match").id, busy);
        }
        signIn(10003);

        // as the hot feed's "more" opens it
        HotTopicListActivity hot = Robolectric.buildActivity(HotTopicListActivity.class).setup().get();
        ListView list = hot.findViewById(R.id.list_view);
        HotTopicAdapter topics = (HotTopicAdapter) list.getAdapter();
        MainBackend.await(() -> !topics.getItems().isEmpty());
        assertEquals("Cricket", topics.getItems().get(0).content);
        assertEquals(3, topics.getItems().get(0).countTotal);
        assertEquals("Quiet hours", topics.getItems().get(topics.getItems().size() - 1).content);

        topics.getView(0, null, list).findViewById(R.id.root).performClick();
        Intent page = shadowOf(hot).getNextStartedActivity();
        assertEquals(busy, ((TopicInfo) page.getSerializableExtra("key_data")).topicId);
    }

    /** The texts of the list's news once it holds count of them. */
    static List<String> texts(DynamicNewsAdapter list, int count) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 600 && texts.size() < count; i++) {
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
