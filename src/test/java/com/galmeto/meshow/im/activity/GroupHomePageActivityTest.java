package com.galmeto.meshow.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.Backend;
import server.BackendServer;

/** A group's home page, seen by a user outside it, shows the group and sends a join application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class GroupHomePageActivityTest {

    @Test
    public void showsTheGroupAndAppliesToJoin() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        CallbackRegistry.init2();
        Backend.Group group = server.state.group(7, "Night Owls");
        group.members.add(10001L);
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));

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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
