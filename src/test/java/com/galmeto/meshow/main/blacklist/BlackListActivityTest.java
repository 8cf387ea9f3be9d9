package com.galmeto.meshow.main.blacklist;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** People: the room owner's block list shows the blocked users, and a long press on one unblocks that one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class BlackListActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void blockedUserIsListedAndUnblocked() throws Exception {
        server.state.user(10003).blocked.add(10001L);
        server.state.user(10003).blocked.add(10002L);
        MeTab.signIn(10003);

        // As the room manager screen opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlackListActivity.class);
        BlackListActivity screen = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
        await(() -> screen.adapter.getData().size() == 2);

        // a long press on Leo's row and Confirm unblock Leo
        MeTab.rowShowing(screen.findViewById(R.id.kk_black_list_irecyclerview), R.id.kk_item_black_list_name, "Leo").performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        await(() -> screen.adapter.getData().size() == 1);
        assertEquals("Mia", screen.adapter.getData().get(0).roomName);
        assertEquals(Collections.singleton(10001L), server.state.user(10003).blocked);
    }
}
