package com.galmeto.meshow.im.activity;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.shadows.ShadowDialog;


import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.Backend;
import server.BackendServer;

/** A member's group settings show the members, open the group's page, members and dynamics, and let the member quit the group, which the hub then shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class IMGroupSettingActivityTest {

    @Test
    public void memberQuitsTheGroup() throws Exception {
        BackendServer server = RoomEnterTest.server();
        KKCommonApplication.sDebugMode = false;
        CallbackRegistry.init();
        Backend.Group group = server.state.group(7, "Night Owls");
        group.members.add(10001L);
        group.members.add(10002L);
        MainBackend.signIn(server, 10002);
        // the group hub the settings were reached from
        ViewPager hubTabs = Robolectric.buildActivity(IMGroupActivity.class).setup().get().findViewById(R.id.kk_im_group_vp);
        await(() -> CommonSetting.getInstance().getGroupInfoJson() != null);

        Activity settings = Robolectric.buildActivity(IMGroupSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IMGroupSettingActivity.class)).setup().get();
        View members = settings.findViewById(R.id.kk_group_setting_mem);
        // the strip stands visible from the start: its count comes with the group's answer
        await(() -> RoomEnterTest.shows(members, "Squad members 2"));
        // its entries open the group's page, members and dynamics
        settings.findViewById(R.id.group_info_view).performClick();
        assertEquals(7L, shadowOf(settings).getNextStartedActivity().getLongExtra("id", 0));
        members.performClick();
        assertEquals(GroupMemberManagerActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.kk_group_setting_dynamic).performClick();
        assertEquals(7L, shadowOf(settings).getNextStartedActivity().getLongExtra("groupId", 0));

        settings.findViewById(R.id.quit_and_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        await(settings::isFinishing);
        assertTrue(settings.isFinishing());
        assertFalse(group.members.contains(10002L));
        assertEquals(1, group.members.size());
        // the hub turns to the groups on offer
        await(() -> hubTabs.getCurrentItem() == 1);
        assertEquals(1, hubTabs.getCurrentItem());
    }
}
