package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** A news video opened for playback (as the publish screens open it) plays once its surface is ready. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoPlayerActivityTest {

    @Test
    public void theVideoPlaysOnceItsSurfaceIsReady() throws Exception {
        NewsVideoPlayerActivity player = openPlayer("/sdcard/DCIM/clip.mp4", 15000).get();
        surface(player, true, 20);
        assertEquals(View.GONE, player.findViewById(R.id.refresh_view).getVisibility());
        assertEquals(com.galmeto.meshow.util.VideoPlayer.State.Playing, player.player.getState());
    }

    @Test
    public void aVideoThatPlayedToItsEndPlaysAgainWhenTheScreenReturns() throws Exception {
        ActivityController<NewsVideoPlayerActivity> screen = openPlayer("/sdcard/DCIM/short.mp4", 1000);
        NewsVideoPlayerActivity player = screen.get();
        surface(player, true, 30);
        assertEquals(com.galmeto.meshow.util.VideoPlayer.State.Completed, player.player.getState());

        // the user leaves the screen and comes back: the surface goes away and is made anew
        screen.pause();
        surface(player, false, 0);
        screen.resume();
        surface(player, true, 5);
        assertEquals(com.galmeto.meshow.util.VideoPlayer.State.Playing, player.player.getState());
    }

    /** Opens the player on a video of the given length, as the publish screens open it. */
    private static ActivityController<NewsVideoPlayerActivity> openPlayer(String path, int millis) {
        System.setProperty("kk.im.sdkappid", "1");
        AppLaunch.done();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RoomUtils.openNewsVideoPlayer(caller, millis, path, null);
        return Robolectric.buildActivity(NewsVideoPlayerActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    /** The player's surface is made (or goes away), then the main looper runs for that many tenths of a second. */
    private static void surface(NewsVideoPlayerActivity player, boolean made, int tenths) {
        SurfaceView view = player.findViewById(R.id.video_area);
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder().getCallbacks()) {
            if (made) {
                c.surfaceCreated(view.getHolder());
            } else {
                c.surfaceDestroyed(view.getHolder());
            }
        }
        for (int i = 0; i < tenths; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }
}
