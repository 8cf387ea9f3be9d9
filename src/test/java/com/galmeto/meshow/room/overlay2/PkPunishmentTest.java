package com.galmeto.meshow.room.overlay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.Button;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.PKPunishment;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.PkPunishmentSelectDialog;
import com.galmeto.meshow.FeatureBackend;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PkPunishmentTest extends FeatureBackend {

    /** The PK punishment list the app loads at start fills the punishment choice the losing anchor sends. */
    @Test
    public void losingAnchorPicksPunishmentFromBackendList() throws Exception {
        PKPunishManager manager = PKPunishManager.getInstance();
        assertNull(manager.getPunishment(2));

        manager.requestPunishList();
        for (int i = 0; i < 3000 && manager.getPunishment(2) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        PKPunishment punishment = manager.getPunishment(2);
        assertEquals("Dance for ten seconds", punishment.name);
        assertNull(manager.getPunishment(99));

        // The loser's anchor picks one of the offered punishments; the room sends the choice.
        List<String> sent = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PkPunishmentSelectDialog dialog = new PkPunishmentSelectDialog(activity, new RoomCallback() {
            @Override
            public void sendRequest(String punishmentRequest) {
                sent.add(punishmentRequest);
            }
        });
        dialog.loadPunishments(Arrays.asList(99, 2, 3));
        dialog.show();
        Button first = dialog.findViewById(R.id.punishment_item1);
        assertEquals("Dance for ten seconds on camera", first.getText().toString());
        first.performClick();
        dialog.findViewById(R.id.select_ok).performClick();
        assertEquals(2, new JSONObject(sent.get(0)).getInt("punishmentId"));
    }
}
