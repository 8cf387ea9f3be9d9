package com.galmeto.meshow.im.activity;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.Backend;
import server.BackendServer;

/** A group's home page, seen by a user outside it, shows the group and sends a join application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class GroupHomePageActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    private static void signIn(long userId) {
        KKCommonApplication.sDebugMode = false;
        CallbackRegistry.init();
        MainBackend.signIn(server, userId);
    }

    @Test
    public void showsTheGroupAndAppliesToJoin() throws Exception {
        Backend.Group group = server.state.group(7, "Night Owls");
        group.members.add(10001L);
        signIn(10002);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupHomePageActivity.class)
                .putExtra("id", 7L).putExtra("position", 3);
        Activity page = Robolectric.buildActivity(GroupHomePageActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.kk_group_home_page_name);
        await(() -> name.getText().length() > 0);
        assertEquals("Night Owls", name.getText().toString());

        page.findViewById(R.id.kk_group_home_page_btn).performClick();
        await(() -> org.robolectric.Shadows.shadowOf(page).getResultCode() == Activity.RESULT_OK);
        assertTrue(group.applicants.contains(10002L));
        assertEquals(3, org.robolectric.Shadows.shadowOf(page).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void aMemberFindsAUserByIdAndInvitesHer() throws Exception {
        server.state.group(8, "Early Birds").members.add(10001L);
        signIn(10001);
        Activity page = Robolectric.buildActivity(GroupHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupHomePageActivity.class).putExtra("id", 8L)).setup().get();
        await(() -> ((TextView) page.findViewById(R.id.kk_group_home_page_name)).getText().length() > 0);
        // the page's members and dynamics open their screens
        page.findViewById(R.id.kk_group_home_page_member).performClick();
        assertEquals(8L, ((GroupInfo) shadowOf(page).getNextStartedActivity().getSerializableExtra("group_info")).id);
        page.findViewById(R.id.kk_group_home_page_dynamic).performClick();
        assertEquals(8L, shadowOf(page).getNextStartedActivity().getLongExtra("groupId", 0));

        page.findViewById(R.id.kk_group_home_page_mem_add).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.kk_group_invite_edit)).setText("10003");
        invite.findViewById(R.id.kk_group_invite_search).performClick();
        RecyclerView found = invite.findViewById(R.id.kk_group_invite_rv);
        await(() -> {
            found.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            found.layout(0, 0, 720, 1280);
            return found.getChildCount() > 0 && found.getChildAt(0).findViewById(R.id.kk_group_invite_btn) != null;
        });
        assertEquals("Zoe", ((TextView) found.getChildAt(0).findViewById(R.id.kk_group_invite_name)).getText().toString());

        found.getChildAt(0).findViewById(R.id.kk_group_invite_btn).performClick();
        await(() -> server.state.groupInvites.containsKey(8L));
        assertTrue(server.state.groupInvites.get(8L).contains(10003L));
    }

    /** A group id the server does not know: the page says so, and its confirm closes the page. */
    @Test
    public void anUnknownGroupIsToldAndClosesThePage() throws Exception {
        signIn(10002);
        Activity page = Robolectric.buildActivity(GroupHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupHomePageActivity.class).putExtra("id", 999L)).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the request's own error and the page's: each confirmed
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            shown.findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        }
        assertTrue(page.isFinishing());
    }
}
