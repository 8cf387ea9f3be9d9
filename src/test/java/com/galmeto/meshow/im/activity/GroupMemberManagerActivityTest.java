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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.Backend;
import server.BackendServer;

/** The member screen lists the owner and managers under the admins and the others under the members; a manager removes a member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class GroupMemberManagerActivityTest {

    @Test
    public void aManagerRemovesAMember() throws Exception {
        BackendServer server = RoomEnterTest.server();
        KKCommonApplication.sDebugMode = false;
        CallbackRegistry.init2();
        Backend.Group group = server.state.group(7, "Night Owls");
        group.members.addAll(java.util.Arrays.asList(10001L, 10002L, 10003L));
        group.managers.add(10002L);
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
        // admin title, the owner, the manager, member title, the member
        assertEquals(5, adapter.getData().size());
        assertEquals("Zoe", ((TextView) row(list, 4).findViewById(R.id.member_name_tv)).getText().toString());

        row(list, 3).findViewById(R.id.item_head_edit_tv).performClick();
        row(list, 4).performClick();
        screen.findViewById(R.id.delete_member_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        await(() -> adapter.getData().size() == 4);
        assertEquals("[10001, 10002]", group.members.toString());
    }

    /** A row of the list, once laid out. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
