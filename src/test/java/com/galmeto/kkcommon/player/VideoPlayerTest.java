package com.galmeto.kkcommon.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.ijkplayer.widget.media.IjkVideoView;
import com.galmeto.kkcommon.receiver.PhoneReceiver;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The room's video plays on the player stand-in, and a ringing phone pauses it until the call ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class VideoPlayerTest {

    @Test
    public void streamPlaysAndPausesWhileThePhoneRings() throws Exception {
        Context app = KKCommonApplication.getInstance();
        CallbackRegistry.init();
        VideoManager videos = VideoManager.getInstance();
        IjkVideoView view = new IjkVideoView(app);
        videos.initPlayer(view, 0, 0, 5, 1);
        videos.setVideoSource("http://127.0.0.1:9/live/5.flv");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(videos.isPlaying());

        new PhoneReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // the registry looks the player up on its own thread, then posts the state to the main looper
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        RoomEnterTest.await(() -> !videos.isPlaying());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        RoomEnterTest.await(videos::isPlaying);
        videos.releaseAll();
    }

    @Test
    public void aPlayingStreamSwitchedToANewAddressKeepsPlaying() {
        Context app = KKCommonApplication.getInstance();
        CallbackRegistry.init();
        VideoManager videos = VideoManager.getInstance();
        videos.initPlayer(new IjkVideoView(app), 0, 0, 6, 1);
        videos.setVideoSource("http://127.0.0.1:9/live/6.flv");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(videos.isPlaying());

        // A redirect gives the room a new address while the old one plays.
        videos.setVideoSource("http://127.0.0.1:9/live/6b.flv");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(videos.isPlaying());
        videos.releaseAll();
    }

    @Test
    public void aPlayerOpenedForAnotherRoomTellsTheListenerOfTheReset() {
        Context app = KKCommonApplication.getInstance();
        CallbackRegistry.init();
        VideoManager videos = VideoManager.getInstance();
        List<String> events = new ArrayList<>();
        videos.setListener(new VideoManager.VideoListener() {
            @Override
            public void onRoomReset() {
                events.add("reset");
            }

            @Override
            public void onRoomInfo(long roomId, int roomSource, int cdn) {
            }

            @Override
            public void onSocketUrl(String url, long roomId, int roomSouce) {
            }

            @Override
            public void onSocketError(long code) {
            }

            @Override
            public void onPrepareSocket() {
            }
        });
        // No room is open, so room 7 is another room.
        videos.initPlayer(new IjkVideoView(app), 0, 0, 7, 1);
        assertEquals("[reset]", events.toString());
        videos.releaseAll();
    }
}
