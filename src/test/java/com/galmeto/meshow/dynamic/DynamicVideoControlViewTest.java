package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The controls over a news video in its detail, as the video list binds them. */
@RunWith(RobolectricTestRunner.class)
public class DynamicVideoControlViewTest {

    @Test
    public void theCommentButtonOpensTheComments() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicVideoControlView controls = new DynamicVideoControlView(activity);
        activity.setContentView(controls);
        List<String> actions = new ArrayList<>();
        controls.setListener(recorder(actions));
        controls.findViewById(R.id.kk_detail_comment_view).performClick();
        assertEquals(List.of("comment"), actions);
    }

    /** A slow tap on the playing video, then a quick double tap: the double tap counts. */
    @Test
    public void aDoubleTapAfterASlowTapIsADoubleTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicVideoControlView controls = new DynamicVideoControlView(activity);
        TextureVideoPlayer player = new TextureVideoPlayer(activity);
        activity.setContentView(player);
        player.setController(controls);
        player.setUp("http://127.0.0.1/news.mp4", null);
        player.start();
        ShadowLooper.idleMainLooper();
        List<String> actions = new ArrayList<>();
        controls.setListener(recorder(actions));
        controls.performClick();
        Thread.sleep(400);
        controls.performClick();
        controls.performClick();
        assertEquals(List.of("double tap"), actions);
    }

    private static DynamicVideoControlView.ControlListener recorder(List<String> actions) {
        return new DynamicVideoControlView.ControlListener() {
            @Override
            public void onDoubleTap() {
                actions.add("double tap");
            }

            @Override
            public void onControlsVisibilityChanged(boolean isVisible) {
            }

            @Override
            public void onNextVideo() {
                actions.add("next");
            }

            @Override
            public void onCommentClick() {
                actions.add("comment");
            }

            @Override
            public void onLikeClick() {
                actions.add("like");
            }

            @Override
            public void onAvatarClick() {
                actions.add("avatar");
            }

            @Override
            public void onShareClick() {
                actions.add("share");
            }

            @Override
            public void onDetailClick() {
                actions.add("detail");
            }
        };
    }
}
