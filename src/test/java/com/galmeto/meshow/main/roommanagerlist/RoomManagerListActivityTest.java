package com.galmeto.meshow.main.roommanagerlist;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.meshow.main.roommanager.RoomManagerActivity;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

/** People: the room manager page leads to the list of the room's managers, where a long press dismisses one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RoomManagerListActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void managerIsListedAndDismissed() {
        server.state.managers.computeIfAbsent(10001L, k -> new LinkedHashSet<>()).addAll(Arrays.asList(10003L, 10004L));
        MeTab.signIn(10001);
        // As the "me" tab's room manager entry opens it (MeProfileFragmentTest).
        RoomManagerActivity manager = MeTab.open(RoomManagerActivity.class, MeTab.intent(RoomManagerActivity.class));
        manager.findViewById(R.id.room_manager).performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        RoomManagerListActivity screen = MeTab.open(RoomManagerListActivity.class, next);
        await(() -> screen.adapter.getData().size() == 2);

        // a long press on Kai's row and Confirm dismiss Kai
        MeTab.rowShowing(screen.findViewById(R.id.kk_administor_list_irecyclerview), R.id.kk_item_admin_name, "Kai").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        await(() -> screen.adapter.getData().size() == 1);
        assertEquals("Zoe", screen.adapter.getData().get(0).roomName);
        assertEquals(Collections.singleton(10003L), server.state.managers.get(10001L));
    }
}
