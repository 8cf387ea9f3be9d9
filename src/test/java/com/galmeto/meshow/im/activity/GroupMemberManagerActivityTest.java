package com.galmeto.meshow.im.activity;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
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

/** The member screen lists the owner and managers under the admins and the others under the members; a manager removes a member; the owner makes a member a manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class GroupMemberManagerActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /** The group (its first member owns it), with these members only. */
    private static Backend.Group group(Long... members) {
        Backend.Group group = server.state.group(7, "Night Owls");
        group.members.clear();
        group.managers.clear();
        group.members.addAll(java.util.Arrays.asList(members));
        return group;
    }

    /** The group's member screen as a user of that identity opens it from the group's page. */
    private static RecyclerView open(long userId, int identity) throws InterruptedException {
        KKCommonApplication.sDebugMode = false;
        CallbackRegistry.init();
        MainBackend.signIn(server, userId);
        GroupInfo info = new GroupInfo();
        info.id = 7;
        info.identity = identity;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberManagerActivity.class)
                .putExtra("group_info", info).putExtra("isHomePage", true);
        RecyclerView list = Robolectric.buildActivity(GroupMemberManagerActivity.class, intent).setup().get()
                .findViewById(R.id.group_members_rcv);
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        return list;
    }

    @Test
    public void aManagerRemovesAMember() throws Exception {
        Backend.Group group = group(10001L, 10002L, 10003L);
        group.managers.add(10002L);
        RecyclerView list = open(10002, 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // admin title, the owner, the manager, member title, the member
        assertEquals(5, adapter.getData().size());
        assertEquals("Zoe", ((TextView) row(list, 4).findViewById(R.id.member_name_tv)).getText().toString());

        row(list, 3).findViewById(R.id.item_head_edit_tv).performClick();
        row(list, 4).performClick();
        ((Activity) list.getContext()).findViewById(R.id.delete_member_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        await(() -> adapter.getData().size() == 4);
        assertEquals("[10001, 10002]", group.members.toString());
    }

    @Test
    public void theOwnerMakesAMemberAManager() throws Exception {
        Backend.Group group = group(10001L, 10004L);
        RecyclerView list = open(10001, 2);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();

        row(list, 0).findViewById(R.id.item_head_edit_tv).performClick();
        row(list, at(adapter, 3)).performClick();
        row(list, at(adapter, 5)).performClick();
        ((Activity) list.getContext()).findViewById(R.id.set_as_admin_btn).performClick();
        await(() -> group.managers.contains(10004L));
        assertEquals("[10004]", group.managers.toString());
    }

    /** The position of the first row of that type. */
    private static int at(BaseQuickAdapter<?, ?> adapter, int type) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((MultiItemEntity) adapter.getData().get(i)).getItemType() == type) {
                return i;
            }
        }
        return -1;
    }

    /** A row of the list, once laid out. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }
}
