package com.galmeto.meshow.main.publish;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;

import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Publishing news: a picture draft reopened from the main screen is sent with its text and lands in the feed. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void pictureDraftIsPublished() throws Exception {
        AppLaunch.done();
        MeTab.signIn(10003);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        UserNews draft = new UserNews();
        draft.mediaSource = new MsgEntry();
        draft.mediaSource.senderId = picture.getPath();
        // As the main screen reopens a picture draft (step 5).
        Intent intent = MeTab.intent(PublishActivity.class);
        intent.putExtra("step", 5);
        intent.putExtra("UserNews", draft);
        PublishActivity screen = MeTab.open(PublishActivity.class, intent);
        ((EditText) screen.findViewById(R.id.kk_activity_publish_edit)).setText("Low tide at dusk");
        screen.findViewById(R.id.right_bt_text).performClick();
        assertTrue(screen.isFinishing());

        await(() -> !server.state.news.isEmpty());
        assertEquals("Low tide at dusk", server.state.news.get(0).content);
        assertEquals(10003L, server.state.news.get(0).userId);
    }

    /** A picture draft whose stored path is empty still offers the add tile, so media can be picked. */
    @Test
    public void emptyPictureDraftShowsTheAddTile() {
        AppLaunch.done();
        MeTab.signIn(10003);
        UserNews draft = new UserNews();
        draft.mediaSource = new MsgEntry();
        draft.mediaSource.senderId = "";
        Intent intent = MeTab.intent(PublishActivity.class);
        intent.putExtra("step", 5);
        intent.putExtra("UserNews", draft);
        PublishActivity screen = MeTab.open(PublishActivity.class, intent);
        RecyclerView media = screen.findViewById(R.id.kk_activity_publish_rv);
        assertEquals(1, media.getAdapter().getItemCount());
    }
}
