package com.galmeto.meshow.main;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkpush.activity.KKPushRoomActivity;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Going live: the main screen's live button asks a signed talent to agree once, then opens the broadcast room. */
@RunWith(RobolectricTestRunner.class)
public class LiveStarterTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void agreementLeadsToTheBroadcastRoom() {
        server.state.talent(10001).signState = 3;
        MeTab.signIn(10001);
        Intent start = MeTab.intent(MainActivity.class);
        start.putExtra("from", LoadingNew.class.getSimpleName());
        MainActivity main = MeTab.open(MainActivity.class, start);
        main.findViewById(R.id.kk_start_live).performClick();

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View agreement = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the agreement is accepted only once its box is ticked
        assertFalse(agreement.findViewById(com.galmeto.kkcommon.R.id.kk_live_agreement_btn).isEnabled());
        agreement.findViewById(com.galmeto.kkcommon.R.id.kk_live_agreement_checkbox).performClick();
        assertTrue(agreement.findViewById(com.galmeto.kkcommon.R.id.kk_live_agreement_btn).isEnabled());
        agreement.findViewById(com.galmeto.kkcommon.R.id.kk_live_agreement_btn).performClick();

        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(server.state.talent(10001).liveAgreed);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(KKPushRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(31, room.getIntExtra("roomSource", 0));
        assertTrue(room.getBooleanExtra("isSign", false));
    }
}
