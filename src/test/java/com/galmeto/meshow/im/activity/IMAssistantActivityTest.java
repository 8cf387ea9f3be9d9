package com.galmeto.meshow.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.galmeto.meshow.im.groupfragment.MessageListFragmentTest.assertRows;

import android.app.Activity;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.account.ImSignInTest;
import com.galmeto.meshow.im.groupfragment.MessageListFragmentTest;
import com.galmeto.meshow.im.invite.AgencyDialog;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.sktv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.main.MainBackend;

/** An IM assistant's notices, opened from its row on the messages tab; the play assistant's agency top-up, which the backend may hide for the app's version. */
@RunWith(RobolectricTestRunner.class)
public class IMAssistantActivityTest extends FeatureBackend {

    /** The app's settings outlive a test in this JVM; a fresh install has no limited version. */
    @After
    public void forgetTheVersionLimit() {
        server.state.limitVersion = null;
        CommonSetting.getInstance().setLimitVersion(0);
    }

    @Test
    public void listsTheTalentAssistantsNoticesAndKeepsTheNewest() throws Exception {
        KKCommonApplication.sDebugMode = false;
        server.state.addAssistantMessage(10002, 11, "Welcome", "Your first live");
        server.state.addAssistantMessage(10002, 12, "Top up", "Coins bonus");
        server.state.addAssistantMessage(10002, 11, "Level up", "You reached level 2");
        MainBackend.signIn(server, 10002);

        // the messages tab shows each assistant's newest notice and how many are new; a row opens its list
        MainActivity main = MessageListFragmentTest.messagesTab();
        RecyclerView list = main.findViewById(R.id.kk_frag_message_rv);
        assertRows("[Level up, Top up]", list, R.id.kk_item_msg_list_custom_content);
        assertRows("[2, 1]", list, R.id.kk_item_msg_list_custom_count);
        list.getChildAt(0).performClick();
        Activity screen = Robolectric.buildActivity(IMAssistantActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertRows("[Level up, Welcome]", screen.findViewById(R.id.kk_im_assistant_rv), R.id.kk_im_assistant_title);
        assertTrue(CommonSetting.getInstance().getImAssistantMessages().contains("Level up"));

        // the play assistant's top-up offers the user's agency, whose head the user may message
        server.state.agencyHeads.put(10002L, 10004L);
        assertRows("[Level up, Top up]", list, R.id.kk_item_msg_list_custom_content);
        list.getChildAt(1).performClick();
        Activity play = Robolectric.buildActivity(IMAssistantActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        play.findViewById(R.id.agent_tv).performClick();
        RoomEnterTest.await(() -> ShadowDialog.getLatestDialog() instanceof AgencyDialog);
        assertEquals("Kai", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.agency_msg).performClick();
        assertEquals("bang_10004", shadowOf(play).getNextStartedActivity().getStringExtra("identify"));
    }

    @Test
    public void theBackendsVersionLimitHidesThePlayAssistantsTopUp() throws Exception {
        server.state.limitVersion = AppUtils.getVersionCode();
        server.state.addAssistantMessage(10004, 12, "Top up", "Coins bonus");

        // he signs in; the sign-in screen sets the app up, which asks the backend for the limited version (51070107)
        MainActivity main = MessageListFragmentTest.messagesTab(ImSignInTest.signInByPassword());
        MainBackend.await(() -> CommonSetting.getInstance().getLimitVersion() == AppUtils.getVersionCode());
        RecyclerView list = main.findViewById(R.id.kk_frag_message_rv);
        assertRows("[Top up]", list, R.id.kk_item_msg_list_custom_content);
        list.getChildAt(0).performClick();
        Activity play = Robolectric.buildActivity(IMAssistantActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertFalse(play.findViewById(R.id.assistant_bottom_ly).isShown());
    }
}
