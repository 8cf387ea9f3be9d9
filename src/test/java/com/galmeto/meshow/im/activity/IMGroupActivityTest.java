package com.galmeto.meshow.im.activity;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.login;
import static com.galmeto.bangim.sdk.conversation.ConversationManagerTest.send;
import static com.galmeto.meshow.im.groupfragment.MessageListFragmentTest.assertRows;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.account.AccountLoginActivity;
import com.google.gson.JsonObject;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.widget.badge.BadgeView;
import com.galmeto.sktv.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

/**
 * The group hub opens on the user's own group with its unread messages, daily tasks and members' contribution, its
 * popular tab lists the groups and its board ranks them;
 * a user without a group is offered group creation on the popular tab and sees the group made, one with
 * the coins it costs right after his sign-in.
 */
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
        CallbackRegistry.init();
        MainBackend.signIn(server, userId);
        // the backend answers after the first frame has laid out the tabs' pages, as on a phone
        synchronized (server.state) {
            Activity hub = Robolectric.buildActivity(IMGroupActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), IMGroupActivity.class)).setup().get();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return hub;
        }
    }

    @Test
    public void memberSeesOwnGroupWithItsTasksAndContributions() throws Exception {
        // the gift task is done by a gift in a room
        server.state.user(10001).money = 100;
        server.state.giveGift(10001, 10002, 1, 1);
        // two group messages the member has not read
        login("bang_10001");
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "group_7");
        login("bang_10002");
        send(TIMConversationType.Group, "group_7", "hi");
        send(TIMConversationType.Group, "group_7", "welcome");
        login("bang_10001");
        Activity hub = open(10001);
        TextView name = hub.findViewById(R.id.kk_group_mine_head_name);
        await(() -> name.getText().length() > 0);
        assertEquals("Night Owls", name.getText().toString());
        View unread = hub.findViewById(R.id.kk_group_mine_head_msg_count);
        assertEquals(2, ((BadgeView) ((ViewGroup) unread.getParent()).getChildAt(1)).getBadgeNumber());
        ViewPager tabs = hub.findViewById(R.id.kk_im_group_vp);
        assertEquals(0, tabs.getCurrentItem());
        // the group's card opens its chat
        hub.findViewById(R.id.kk_group_mine_info_card).performClick();
        assertEquals("group_7", Shadows.shadowOf(hub).getNextStartedActivity().getStringExtra("identify"));
        hub.findViewById(R.id.kk_im_group_apply).performClick();
        assertEquals(GroupJoinApplyActivity.class.getName(), Shadows.shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, hub.findViewById(R.id.kk_im_group_create).getVisibility());
        // my group's daily tasks: checking in earns the member's contribution, which its rank page shows
        RecyclerView tasks = hub.findViewById(R.id.kk_group_mine_task_rv);
        String taskNames = "[Check in, Chat in the group, Invite a friend, Watch a live room, Send a gift]";
        assertRows(taskNames, tasks, R.id.kk_item_group_mine_task_name);
        tasks.getChildAt(0).findViewById(R.id.kk_item_group_mine_task_join).performClick();
        await(() -> server.state.contribution.containsKey(10001L));
        // a done task's reward is claimed from its row
        assertRows(taskNames, tasks, R.id.kk_item_group_mine_task_name);
        tasks.getChildAt(4).findViewById(R.id.kk_item_group_mine_task_join).performClick();
        assertRows("[20]", hub.findViewById(R.id.kk_group_mine_rank_rv), R.id.kk_item_group_mine_rank_value);
    }

    /** The backend may answer before the first frame has laid out the tabs' pages: my group still shows it. */
    @Test
    public void ownerSeesHisGroupAnsweredBeforeThePages() throws Exception {
        long mia = server.state.newUser("Mia").id;
        server.state.group(10, "Chess Club Pune").members.add(mia);
        KKCommonApplication.sDebugMode = false;
        CallbackRegistry.init();
        MainBackend.signIn(server, mia);
        ActivityController<IMGroupActivity> controller = Robolectric.buildActivity(IMGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IMGroupActivity.class)).create();
        View create = controller.get().findViewById(R.id.kk_im_group_create);
        await(() -> create.getVisibility() == View.GONE);

        Activity hub = controller.start().resume().visible().get();
        await(() -> hub.findViewById(R.id.kk_group_mine_head_name) != null);
        TextView name = hub.findViewById(R.id.kk_group_mine_head_name);
        await(() -> name.getText().length() > 0);
        assertEquals("Chess Club Pune", name.getText().toString());
        server.state.groups.remove(10L);
    }

    @Test
    public void memberSeesTheRecommendedGroupsAndTheBoard() throws Exception {
        server.state.group(8, "Early Birds").members.add(10003L);
        JsonObject banner = new JsonObject();
        banner.addProperty("id", 1);
        banner.addProperty("skipUrl", server.baseUrl + "/events/squads");
        server.state.groupBanners.add(banner);
        Activity hub = open(10001);
        // the hub turns to my group when its answer comes: the user moves on once it shows
        TextView name = hub.findViewById(R.id.kk_group_mine_head_name);
        await(() -> name.getText().length() > 0);
        ViewPager tabs = hub.findViewById(R.id.kk_im_group_vp);
        tabs.setCurrentItem(1);
        RecyclerView recommended = hub.findViewById(R.id.kk_frag_group_recommend_rv);
        assertRows("[Night Owls, Early Birds]", recommended, R.id.kk_item_group_recommend_name);
        // a row opens the group's page; its button sends a join application
        recommended.getChildAt(1).findViewById(R.id.kk_item_group_recommend_view).performClick();
        assertEquals(8L, Shadows.shadowOf(hub).getNextStartedActivity().getLongExtra("id", 0));
        recommended.getChildAt(1).findViewById(R.id.kk_item_group_recommend_btn).performClick();
        await(() -> server.state.groups.get(8L).applicants.contains(10001L));
        assertTrue(server.state.groups.get(8L).applicants.contains(10001L));
        tabs.setCurrentItem(2);
        RecyclerView board = hub.findViewById(R.id.kk_frag_group_board_rv);
        assertRows("[Night Owls, Early Birds]", board, R.id.kk_group_board_rank_name);
        // the board's banner opens its page; coming after the rows, it goes in above them: the user scrolls up to it
        await(() -> {
            board.scrollToPosition(0);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return hub.findViewById(R.id.kk_item_group_board_banner_vp) != null
                    && hub.findViewById(R.id.kk_item_group_board_banner_vp).getVisibility() == View.VISIBLE;
        });
        ((ViewGroup) hub.findViewById(R.id.kk_item_group_board_banner_vp)).getChildAt(0).performClick();
        assertEquals(server.baseUrl + "/events/squads", Shadows.shadowOf(hub).getNextStartedActivity().getStringExtra("url"));
        // the board's header shows the user's own group
        await(() -> hub.findViewById(R.id.kk_group_board_rank_none).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.kk_group_board_rank_info).getVisibility());
    }

    /** Right after a sign-in the balance is known: a user with the coins a group costs goes on to create one. */
    @Test
    public void userWithCoinsCreatesAGroupRightAfterSignIn() throws Exception {
        server.state.groupFreeLevel = 10;
        server.state.user(10004).money = server.state.groupCost;
        server.state.user(10004).credential = AppUtils.buildMagicParams("10004", "sunset42");
        KKCommonApplication.sDebugMode = false;
        CallbackRegistry.init();
        AccountLoginActivity signIn = Robolectric.buildActivity(AccountLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class)).setup().get();
        ((EditText) signIn.findViewById(R.id.kk_account_login_info_edit)).setText("10004");
        ((EditText) signIn.findViewById(R.id.kk_account_login_pwd_edit)).setText("sunset42");
        signIn.findViewById(R.id.kk_account_login_btn).performClick();
        await(signIn::isFinishing);

        Activity hub = Robolectric.buildActivity(IMGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IMGroupActivity.class)).setup().get();
        View create = hub.findViewById(R.id.kk_im_group_create);
        // create stands visible from the start but acts once the hub's answer turns it to the groups on offer
        ViewPager tabs = hub.findViewById(R.id.kk_im_group_vp);
        await(() -> tabs.getCurrentItem() == 1);
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button) != null);
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        await(() -> Shadows.shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals(CreateLabelActivity.class.getName(), Shadows.shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        server.state.groupFreeLevel = 0;
    }

    @Test
    public void userWithoutGroupCreatesOne() throws Exception {
        Activity hub = open(10002);
        View create = hub.findViewById(R.id.kk_im_group_create);
        ViewPager tabs = hub.findViewById(R.id.kk_im_group_vp);
        await(() -> tabs.getCurrentItem() == 1);
        assertEquals(View.VISIBLE, create.getVisibility());

        create.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        Intent next = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(CreateLabelActivity.class.getName(), next.getComponent().getClassName());

        // once the creation steps (CreateGroupTest) have made the group, the hub shows it
        server.state.group(9, "Larks").members.add(10002L);
        Shadows.shadowOf(hub).receiveResult(next, Activity.RESULT_OK, null);
        TextView name = hub.findViewById(R.id.kk_group_mine_head_name);
        await(() -> "Larks".contentEquals(name.getText()));
        assertEquals(0, tabs.getCurrentItem());
        server.state.groups.remove(9L);
    }
}
