package com.galmeto.meshow.im.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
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

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.Backend;
import server.BackendServer;

/** The member screen lists the group's owner under the admins and the others under the members. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class GroupMemberManagerActivityTest {

    @Test
    public void listsAdminsAndMembers() throws Exception {
        BackendServer server = RoomEnterTest.server();
        KKCommonApplication.sDebugMode = false;
        CallbackRegistry.init2();
        Backend.Group group = server.state.group(7, "Night Owls");
        group.members.add(10001L);
        group.members.add(10002L);
        group.members.add(10003L);
        MainBackend.signIn(server, 10002);

        GroupInfo info = new GroupInfo();
        info.id = 7;
        info.identity = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberManagerActivity.class)
                .putExtra("group_info", info).putExtra("isHomePage", true);
        Activity screen = Robolectric.buildActivity(GroupMemberManagerActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.group_members_rcv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        await(() -> adapter.getData().size() > 0);
        // admin title, the owner, member title, the two members
        assertEquals(5, adapter.getData().size());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Leo", ((TextView) list.getChildAt(3).findViewById(R.id.member_name_tv)).getText().toString());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
