package com.galmeto.meshow.im.activity;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.okhttp.bean.SaveGroupBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import com.galmeto.meshow.main.MainBackend;
import server.Backend;
import com.galmeto.meshow.room.RoomEnterTest;
import server.BackendServer;

/** Creating a group in three steps: its labels, its name and description, then its flag; changing the flag of one. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
        server.state.groupFreeLevel = 0;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app after its start (which sets the picture cache the flag is saved in), signed in. */
    private static void signIn(long userId) {
        AppLaunch.done();
        MainBackend.signIn(server, userId);
    }

    private static Intent step(Class<?> screen, SaveGroupBean group) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", GsonUtil.toJson(group));
    }

    @Test
    public void aPickedLabelGoesOnToTheInfoStep() throws Exception {
        signIn(10001);
        Activity labels = Robolectric.buildActivity(CreateLabelActivity.class).setup().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>)
                ((RecyclerView) labels.findViewById(R.id.kk_group_create_label_rv)).getAdapter();
        await(() -> adapter.getData().size() == 6);
        adapter.getOnItemClickListener().onItemClick(adapter, null, 1);
        labels.findViewById(R.id.kk_group_create_label_btn).performClick();

        Intent next = shadowOf(labels).getNextStartedActivity();
        assertEquals(CreateInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", GsonUtil.fromJson(next.getStringExtra("data"), SaveGroupBean.class).label);
    }

    @Test
    public void theOwnersGroupIsEditedFromItsLabels() throws Exception {
        signIn(10004);
        Backend.Group own = server.state.group(7, "Owls");
        own.members.add(10004L);
        own.label = "1,3";
        Activity labels = Robolectric.buildActivity(CreateLabelActivity.class).setup().get();
        View skip = labels.findViewById(R.id.right_bt_text);
        // Skip stands visible from the start: the labels come with the owner's group
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>)
                ((RecyclerView) labels.findViewById(R.id.kk_group_create_label_rv)).getAdapter();
        await(() -> adapter.getData().size() == 6);
        skip.performClick();

        SaveGroupBean edited = GsonUtil.fromJson(shadowOf(labels).getNextStartedActivity().getStringExtra("data"), SaveGroupBean.class);
        assertEquals(7, edited.groupId);
        assertEquals("1,3", edited.label);
    }

    @Test
    public void aDescriptionWithABlockedWordIsRefusedAndACleanOneGoesOnToTheFlag() throws Exception {
        signIn(10002);
        SaveGroupBean group = new SaveGroupBean();
        group.name = "Night Owls";
        group.desc = "no scam here";
        CreateInfoActivity info = Robolectric.buildActivity(CreateInfoActivity.class, step(CreateInfoActivity.class, group)).setup().get();
        // the group's picture, picked from the gallery and uploaded
        MeTab.pickPhoto(info, info.findViewById(R.id.kk_create_info_avatar));
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(info).getNextStartedActivity().getAction());
        EditText desc = info.findViewById(R.id.kk_create_info_desc);
        info.findViewById(R.id.kk_create_info_next).performClick();
        await(() -> desc.getText().toString().contains("*"));
        assertEquals("no **** here", desc.getText().toString());

        desc.setText("Music every night");
        info.findViewById(R.id.kk_create_info_next).performClick();
        await(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent flag = shadowOf(info).getNextStartedActivity();
        assertEquals(CreateFlagActivity.class.getName(), flag.getComponent().getClassName());
        SaveGroupBean next = GsonUtil.fromJson(flag.getStringExtra("data"), SaveGroupBean.class);
        assertEquals("Music every night", next.desc);
        assertTrue(next.portrait, next.portrait.contains("/files/"));
    }

    /** The name takes under 30 UTF-8 bytes: an emoji that would pass it is not kept, nor half of it. */
    @Test
    public void anEmojiOverTheNamesLimitLeavesNoHalfOfItInTheName() throws Exception {
        signIn(10002);
        CreateInfoActivity info = Robolectric.buildActivity(CreateInfoActivity.class, step(CreateInfoActivity.class, new SaveGroupBean())).setup().get();
        EditText name = info.findViewById(R.id.kk_create_info_name);
        name.setText("Owls who sing until the dawn");
        name.append("\uD83D\uDE00");
        assertEquals("Owls who sing until the dawn", name.getText().toString());
    }

    @Test
    public void theSavedFlagIsUploadedAndTheGroupCreated() throws Exception {
        signIn(10003);
        SaveGroupBean group = new SaveGroupBean();
        group.label = "1,3";
        group.name = "Early Birds";
        group.desc = "Mornings live";
        group.portrait = "/files/avatar.png";
        Activity flag = Robolectric.buildActivity(CreateFlagActivity.class, step(CreateFlagActivity.class, group)).setup().get();
        flag.findViewById(R.id.kk_create_flag_save).performClick();

        await(() -> flag.isFinishing());
        Backend.Group created = null;
        for (Backend.Group g : server.state.groups.values()) {
            created = g.members.contains(10003L) ? g : created;
        }
        assertEquals("Early Birds", created.name);
        assertEquals("1,3", created.label);
        assertTrue(created.mark, created.mark.contains("/files/"));
        assertEquals(Activity.RESULT_OK, shadowOf(flag).getResultCode());
    }

    @Test
    public void anEditedFlagReplacesTheMarkOfTheOwnersGroup() throws Exception {
        signIn(10004);
        Backend.Group own = server.state.group(7, "Owls");
        own.members.add(10004L);
        SaveGroupBean group = new SaveGroupBean();
        group.groupId = 7;
        group.name = "Owls";
        group.mark = group.smallMark = group.bigMark = own.mark = "/files/old.png";
        Activity show = Robolectric.buildActivity(ShowFlagActivity.class, step(ShowFlagActivity.class, group)).setup().get();
        show.findViewById(R.id.kk_group_show_flag_change).performClick();

        // The editor hands its drawn flag back; saving uploads it and sends the group with it.
        Intent edit = shadowOf(show).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(EditFlagActivity.class, edit).setup().get();
        editor.findViewById(R.id.kk_create_flag_save).performClick();
        shadowOf(show).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        show.findViewById(R.id.kk_group_show_flag_save).performClick();

        await(() -> show.isFinishing());
        assertTrue(own.mark, own.mark.contains("/files/") && !own.mark.endsWith("old.png"));
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
    }
}
