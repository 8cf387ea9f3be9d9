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
        System.setProperty("kk.im.sdkappid", "1");
        AppLaunch.done();
        String path = "/sdcard/DCIM/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RoomUtils.openNewsVideoPlayer(caller, 15000, path, null);

        Activity player = Robolectric.buildActivity(NewsVideoPlayerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        SurfaceView surface = player.findViewById(R.id.video_area);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(View.GONE, player.findViewById(R.id.refresh_view).getVisibility());
        assertEquals(com.galmeto.meshow.util.VideoPlayer.State.Playing, ((NewsVideoPlayerActivity) player).player.getState());
    }
}
