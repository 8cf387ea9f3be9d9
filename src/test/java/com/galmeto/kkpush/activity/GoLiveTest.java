package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.PushFragmentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** Opening the broadcast as LiveStarter does (its room sources and extras) with camera and mic granted. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    private static BackendServer server;

    /** Signs the actor in, opens the push room with LiveStarter's extras and waits for its fragment. */
    public static Fragment open(long actor, long roomId, int screenType, int roomSource, int pushType) throws Exception {
        backend();
        KKCommonApplication.sDebugMode = false;
        CommonSetting.getInstance().setCurrentUserId(actor);
        CommonSetting.getInstance().setToken(server.state.signIn(actor));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KKPushRoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("screenType", screenType);
        intent.putExtra("roomSource", roomSource);
        if (pushType != 0) {
            intent.putExtra("push_type", pushType);
        }
        KKPushRoomActivity room = Robolectric.buildActivity(KKPushRoomActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId()) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId());
    }

    @Test
    public void showsTheVertPushFragmentOnItsPreview() throws Exception {
        Fragment shown = open(10002, AppSettings.getInstance().getRoomId(), BitFlags.secondFlagTypeOne, 9, 0);
        assertTrue(shown instanceof PushFragmentFactory.PushDefaultFragment);
        // The broadcast opens on its preview, the go-live button shown.
        assertTrue(shown.getView().findViewById(com.galmeto.meshow.push.R.id.preview_go_live_btn).isShown());
    }

    /** A voice party broadcast (room source 31): the audio push fragment of the party. */
    @Test
    public void showsThePartyFragmentOnItsPreview() throws Exception {
        Fragment shown = open(10004, AppSettings.getInstance().getRoomId(), BitFlags.secondFlagTypeSix, 31, 3);
        assertTrue(shown instanceof PushFragmentFactory.PushTypeGFragment);
        assertTrue(shown.getView().findViewById(com.galmeto.meshow.push.R.id.preview_go_live_btn).isShown());
    }

    /** The backend the push rooms of this test class run on (started by the first call). */
    public static server.Backend backend() throws java.io.IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("kk.server", server.baseUrl);
        }
        return server.state;
    }
}
