package com.galmeto.meshow.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.IMAssistantBean;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

/** An IM assistant's notices (nothing in the app opens this screen; opened by its intent). */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class IMAssistantActivityTest {

    @Test
    public void listsTheTalentAssistantsNoticesAndKeepsTheNewest() throws Exception {
        BackendServer server = RoomEnterTest.server();
        KKCommonApplication.sDebugMode = false;
        server.state.addAssistantMessage(10002, 11, "Welcome", "Your first live");
        server.state.addAssistantMessage(10002, 12, "Top up", "Coins bonus");
        server.state.addAssistantMessage(10002, 11, "Level up", "You reached level 2");
        MainBackend.signIn(server, 10002);

        Activity screen = Robolectric.buildActivity(IMAssistantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IMAssistantActivity.class).putExtra("type", 11)).setup().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>)
                ((RecyclerView) screen.findViewById(R.id.kk_im_assistant_rv)).getAdapter();
        for (int i = 0; i < 200 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(2, adapter.getData().size());
        assertEquals("Level up", ((IMAssistantBean.MessageListBean) adapter.getData().get(0)).title);
        assertTrue(CommonSetting.getInstance().getImAssistantMessages().contains("Level up"));
    }
}
