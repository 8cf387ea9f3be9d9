package com.galmeto.meshow.im.activity;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.meshow.im.group.GroupJoinApplyAdapter;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.Backend;
import server.BackendServer;

/**
 * A group's owner sees the join applications and accepts one: the applicant becomes a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class, instrumentedPackages = "com.galmeto.meshow.im.activity")
public class GroupJoinApplyActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void acceptingAnApplicationAddsTheMember() throws Exception {
        Backend.Group group = server.state.group(7, "Night Owls");
        Activity activity = open(group, 1, 10003);
        RecyclerView list = activity.findViewById(R.id.kk_group_join_apply_rv);
        await(() -> laidOut(list) && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.kk_item_group_join_apply_name) != null);
        View row = list.getChildAt(0);
        assertEquals(server.state.user(10003).nickname,
                ((TextView) row.findViewById(R.id.kk_item_group_join_apply_name)).getText().toString());

        row.findViewById(R.id.kk_item_group_join_apply_accept).performClick();
        await(() -> org.robolectric.Shadows.shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        assertEquals("[10001, 10003]", group.members.toString());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void theSecondPageDoesNotRepeatTheFirst() throws Exception {
        RecyclerView list = open(server.state.group(8, "Mia's Club"), 2, 10002).findViewById(R.id.kk_group_join_apply_rv);
        GroupJoinApplyAdapter adapter = (GroupJoinApplyAdapter) list.getAdapter();
        // laid out to its end, the list asks the next page (pageIndex 1) until one comes back empty
        await(() -> laidOut(list) && !adapter.getData().isEmpty() && adapter.getLoadMoreViewCount() == 0);
        assertEquals(1, adapter.getData().stream().filter(a -> a.applyUserId == 10002).count());
    }

    /** Mia (10001) owns the group, the applicant has applied to it; she opens the applications list. */
    private static Activity open(Backend.Group group, long applyId, long applicant) {
        CallbackRegistry.init();
        group.members.add(10001L);
        group.applicants.add(applicant);
        server.state.applies.put(applyId, new Backend.Apply(applyId, group.id, applicant));
        MainBackend.signIn(server, 10001);
        return Robolectric.buildActivity(GroupJoinApplyActivity.class).setup().get();
    }

    private static boolean laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return true;
    }
}
