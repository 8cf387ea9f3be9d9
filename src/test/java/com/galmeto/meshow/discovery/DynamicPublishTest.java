package com.galmeto.meshow.discovery;

import static com.galmeto.meshow.main.MainBackend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.dynamic.MyDynamicActivity;
import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import server.Backend;

/** Publishing news with a picture (as the publish screen hands it over), then its review in the publish history. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPublishTest extends FeatureBackend {
    @Test
    public void aPictureNewsIsUploadedPublishedAndListedUntilReviewed() throws Exception {
        signIn(10001);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        MediaFileInfo info = new MediaFileInfo();
        info.file = picture;
        info.width = 640;
        info.height = 480;
        UserNews news = new UserNews();
        news.content = "Sunset from the roof";
        news.newsType = 8;
        news.userId = 10001;

        DynamicPublishManager.getInstance().publishPics(news, Collections.singletonList(info)).tryPublish();
        // the stub lists the news before it sets the picture
        await(() -> !server.state.news.isEmpty() && server.state.news.get(0).picture != null);
        Backend.News published = server.state.news.get(0);
        assertEquals("Sunset from the roof", published.content);
        assertTrue(published.picture, published.picture.startsWith("/files/"));

        // the user's news page (20006004) shows the news with its picture, as stored
        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        DynamicNewsAdapter feed = (DynamicNewsAdapter) ((ListView) mine.findViewById(R.id.hot_dyna_listview)).getAdapter();
        await(() -> feed.getNewsList().stream().anyMatch(item -> item.value instanceof UserNews));
        UserNews shown = (UserNews) feed.getNewsList().stream().filter(item -> item.value instanceof UserNews).findFirst().get().value;
        assertEquals(server.baseUrl + published.picture, shown.picArray.get(0).imageUrl_400);
        try (InputStream in = new URL(shown.picArray.get(0).imageUrl_400).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }

        DynamicPublishHistoryActivity history = Robolectric.buildActivity(DynamicPublishHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.dynamic_history_list);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());

        server.state.newsReview.put(published.id, 1);
        DynamicPublishHistoryActivity later = Robolectric.buildActivity(DynamicPublishHistoryActivity.class).setup().get();
        ListView after = later.findViewById(R.id.dynamic_history_list);
        await(() -> after.getAdapter().getCount() == 0);
        assertEquals(0, after.getAdapter().getCount());
    }

    /** A news queued behind one whose picture fails to upload is still published once that one has ended. */
    @Test
    public void aNewsQueuedBehindAFailedUploadIsStillPublished() throws Exception {
        signIn(10001);
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.png");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        DynamicPublishManager.getInstance().publishPics(news("Lost photo"), Collections.singletonList(media(gone)))
                .publishPics(news("At the beach"), Collections.singletonList(media(picture))).tryPublish();
        await(() -> server.state.news.stream().anyMatch(n -> "At the beach".equals(n.content)));
        assertTrue(server.state.news.stream().anyMatch(n -> "At the beach".equals(n.content)));
        for (PublishItem left : DynamicPublishManager.getInstance().getPendingItems()) {
            DynamicPublishManager.getInstance().cancel(left.id);
        }
    }

    /** Deleting the one failed news from the publish history leaves the history's empty page. */
    @Test
    public void deletingTheLastNewsShowsTheEmptyHistory() throws Exception {
        signIn(10001);
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "removed.png");
        DynamicPublishManager.getInstance().publishPics(news("Lost photo"), Collections.singletonList(media(gone))).tryPublish();
        await(() -> DynamicPublishManager.getInstance().getPendingItems().stream().anyMatch(item -> item.status == 5));
        DynamicPublishHistoryActivity history = Robolectric.buildActivity(DynamicPublishHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.dynamic_history_list);
        assertEquals(1, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowLooper.idleMainLooper();
        RoomEnterTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), history.getString(R.string.kk_dynamic_del));
        assertTrue(history.findViewById(R.id.dynamic_no_data).isShown());
    }

    private static UserNews news(String content) {
        UserNews news = new UserNews();
        news.content = content;
        news.newsType = 8;
        news.userId = 10001;
        return news;
    }

    private static MediaFileInfo media(File file) {
        MediaFileInfo info = new MediaFileInfo();
        info.file = file;
        info.width = 640;
        info.height = 480;
        return info;
    }
}
