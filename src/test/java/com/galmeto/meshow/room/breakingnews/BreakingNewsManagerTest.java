package com.galmeto.meshow.room.breakingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.room.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Breaking news: a socket news line (parsed by NewsParser) is queued, shown on the room's banner, then hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class BreakingNewsManagerTest {

    @Test
    public void newsFromTheRoomSocketIsShownThenHidden() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The banner views of the room layout, as RoomTopPanel hands them to the manager.
        FrameLayout root = new FrameLayout(activity);
        int[] ids = {R.id.kk_breaking_news_click, R.id.breaking_news_layout, R.id.kk_breaking_news_icon,
                R.id.kk_breaking_news_icon_flow, R.id.kk_breaking_news_flow, R.id.kk_breaking_news_icon_burst,
                R.id.kk_breaking_news_full_burst};
        for (int id : ids) {
            ImageView v = new ImageView(activity);
            v.setId(id);
            root.addView(v);
        }
        BreakingNewsTextView text = new BreakingNewsTextView(activity);
        text.setId(R.id.breaking_news_txt);
        root.addView(text, 400, 40);
        activity.setContentView(root);

        final Object[] loaded = {null};
        final boolean[] hidden = {false};
        BreakingNewsManager manager = new BreakingNewsManager(root).setStateListener(new BreakingNewsTextView.StateListener() {
            @Override
            public void onLoaded(NewsLine line) {
                loaded[0] = line;
            }

            @Override
            public void onHidden() {
                hidden[0] = true;
            }
        });
        NewsLine news = new NewsParser(new JSONObject(
                "{\"title\":\"Star\",\"content\":\"Big gift in room 7\",\"roomSource\":7,\"showTime\":3000,\"studioId\":5}")).parse();
        manager.enqueue(news);

        assertTrue(waitFor(() -> loaded[0] != null));
        assertEquals(news, loaded[0]);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(manager.hasPending());
        // Shown for its 3000 ms less one second, then hidden and taken off the queue.
        assertTrue(waitFor(() -> hidden[0]));
        assertEquals(View.GONE, text.getVisibility());
        manager.destroy();
    }

    /** The queue runs on its own thread and posts to the main looper, which the test drives. */
    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
