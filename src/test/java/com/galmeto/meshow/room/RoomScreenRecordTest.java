package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;

/**
 * Screen capture: the room menu's Record entry asks for the storage and microphone permissions, then
 * for the system's screen-capture consent (request 100); the consent's answer opens the record pop.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomScreenRecordTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void recordEntryAsksForConsentAndItsAnswerOpensTheRecordPop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001);
        fragment.getView().findViewById(R.id.btn_more).performClick();
        String entry = fragment.getString(R.string.kk_Record);
        RoomEnterTest.await(() -> popup() != null && RoomEnterTest.shows(popup().getContentView(), entry));
        RoomEnterTest.clickText(popup().getContentView(), entry);

        ShadowActivity room = shadowOf(fragment.getActivity());
        RoomEnterTest.await(() -> room.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult consent = room.getNextStartedActivityForResult();
        assertEquals(100, consent.requestCode);
        room.receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        // the record pop (record and screenshot buttons); a real projection is not to be had here
        RoomEnterTest.await(() -> popup() != null && popup().getContentView().findViewById(R.id.kk_capture) != null);
    }

    private static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }
}
