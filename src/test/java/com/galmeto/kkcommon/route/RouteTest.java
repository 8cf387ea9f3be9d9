package com.galmeto.kkcommon.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.KKRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ARouter finds kkcommon's routes; an app link's old room path is replaced by the room host's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RouteTest {

    @Test
    public void roomLinkOpensTheRoomHostWithTypedExtras() {
        KKCommonApplication app = KKCommonApplication.getInstance();
        ARouter.init(app);
        ARouter.getInstance().build(Uri.parse("kktv://app/route/room?roomId=88&roomSource=23")).navigation(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KKRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(88L, started.getLongExtra("roomId", 0));
        assertEquals(23, started.getIntExtra("roomSource", 0));
    }

    @Test
    public void classLinkOpensThatScreenWithTypedExtras() {
        KKCommonApplication app = KKCommonApplication.getInstance();
        ARouter.init(app);
        ARouter.getInstance().build(Uri.parse("kktv://app/route/cls?aCls=" + KKRoomActivity.class.getName() + "&roomId=88")).navigation(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KKRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(88L, started.getLongExtra("roomId", 0));
    }
}
