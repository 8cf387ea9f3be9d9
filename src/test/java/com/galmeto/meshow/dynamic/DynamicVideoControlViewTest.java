package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        controls.setListener(new DynamicVideoControlView.ControlListener() {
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
        });
        controls.findViewById(R.id.kk_detail_comment_view).performClick();
        assertEquals(List.of("comment"), actions);
    }
}
