package com.galmeto.meshow.im.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

/** The group hub opens on the user's own group, or on the popular tab with group creation offered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class IMGroupActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = RoomEnterTest.server();
        server.state.group(7, "Night Owls").members.add(10001L);
        server.state.groupFreeLevel = 0;
    }

    private Activity open(long userId) {
        KKCommonApplication.sDebugMode = false;
        CallbackRegistry.init2();
        MainBackend.signIn(server, userId);
        return Robolectric.buildActivity(IMGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IMGroupActivity.class)).setup().get();
    }

    @Test
    public void memberSeesOwnGroupAndApplications() throws Exception {
        Activity hub = open(10001);
        View apply = hub.findViewById(R.id.kk_im_group_apply);
        await(() -> apply.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewPager) hub.findViewById(R.id.kk_im_group_vp)).getCurrentItem());
        assertEquals(View.GONE, hub.findViewById(R.id.kk_im_group_create).getVisibility());
    }

    @Test
    public void userWithoutGroupCreatesOne() throws Exception {
        Activity hub = open(10002);
        View create = hub.findViewById(R.id.kk_im_group_create);
        await(() -> create.getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewPager) hub.findViewById(R.id.kk_im_group_vp)).getCurrentItem());

        create.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        Intent next = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(CreateLabelActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
