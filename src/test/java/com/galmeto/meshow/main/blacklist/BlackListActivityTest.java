package com.galmeto.meshow.main.blacklist;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.main.MeTab;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** People: the room owner's block list shows the blocked user, and a long press unblocks them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class BlackListActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void blockedUserIsListedAndUnblocked() throws Exception {
        server.state.user(10001).blocked.add(10002L);
        MeTab.signIn(10001);

        // As the room manager screen opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlackListActivity.class);
        BlackListActivity screen = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
        await(() -> screen.adapter.getData().size() == 1);
        assertEquals(server.state.user(10002).nickname, screen.adapter.getData().get(0).roomName);

        // The list has two header rows before the first user.
        screen.adapter.getOnItemLongClickListener().onItemLongClick(screen.adapter, null, 2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        await(() -> screen.adapter.getData().isEmpty());
        assertTrue(server.state.user(10001).blocked.isEmpty());
    }
}
