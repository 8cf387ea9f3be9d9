package com.galmeto.kkalphavideo.texture;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.SurfaceTexture;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlphaVideoPlayerTest {

    @Test
    public void aVideoThatCannotPlayStillEndsSoTheGiftQueueGoesOn() {
        AlphaVideoPlayer player = new AlphaVideoPlayer(RuntimeEnvironment.getApplication());
        int[] ends = {0};
        player.setCompletionCallback(() -> ends[0]++);
        // Without a surface the file waits; the surface starts it.
        player.play("/no/such/gift.mp4");
        assertEquals(0, ends[0]);
        player.onSurfaceTextureAvailable(new SurfaceTexture(false), 100, 100);
        assertEquals(1, ends[0]);
    }

    @Test
    public void fitOutFillsTheViewAndFitInShowsTheWholeVideo() {
        assertEquals(2f, VideoFit.scale(VideoFit.FitType.FIT_OUT, 100, 200, 200, 200), 0f);
        assertEquals(1f, VideoFit.scale(VideoFit.FitType.FIT_IN, 100, 200, 200, 200), 0f);
    }
}
