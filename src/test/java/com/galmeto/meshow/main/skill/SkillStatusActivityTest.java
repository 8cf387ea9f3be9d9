package com.galmeto.meshow.main.skill;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.meshow.main.skill.adapter.SkillStatusAdapter;
import com.galmeto.meshow.main.skill.upload2.UploadProgressDialog;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;


/** Skills: a signed talent picks a skill, uploads its video with a description; the page then shows the review wait. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class SkillStatusActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void skillIsChosenAndApplicationWaits() throws Exception {
        server.state.talent(10003).signState = 3;
        MeTab.signIn(10003);
        // As the recommend channel's skill banner opens it.
        SkillStatusActivity screen = MeTab.open(SkillStatusActivity.class, MeTab.intent(SkillStatusActivity.class));
        RecyclerView rows = screen.findViewById(R.id.kk_skill_status_rv);
        SkillStatusAdapter items = (SkillStatusAdapter) rows.getAdapter();
        await(() -> !items.getData().isEmpty());
        assertEquals(0, items.getData().get(0).getItemType());
        RecyclerView types = (RecyclerView) MeTab.row(rows, 0, R.id.kk_skill_status_type_rv);
        BaseQuickAdapter<?, ?> typeCells = (BaseQuickAdapter<?, ?>) types.getAdapter();
        typeCells.getOnItemClickListener().onItemClick(typeCells, null, 1);
        Intent upload = shadowOf(screen).getNextStartedActivity();
        assertEquals(SkillUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(2, upload.getIntExtra("id", 0));

        // The upload page: a video picked from the gallery and uploaded, a description and a contact.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The video goes through the Qiniu path, whose answer names the uploaded key the page keeps.
        server.state.uploadCloud = 1;
        SkillUploadActivity page = MeTab.open(SkillUploadActivity.class, upload);
        File video = new File(page.getCacheDir(), "dance.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        page.findViewById(R.id.kk_skill_upload_video_view).performClick();
        MeTab.pickFile(page, video);
        ((EditText) page.findViewById(R.id.kk_skill_upload_desc_edit)).setText("Street dance");
        ((EditText) page.findViewById(R.id.kk_skill_upload_contact_edit)).setText("zoe@example.com");
        View submit = page.findViewById(R.id.kk_skill_upload_commit_btn);
        await(submit::isEnabled);
        submit.performClick();
        await(() -> server.state.talent(10003).skill != null);
        assertEquals(2, server.state.talent(10003).skill.get("starTypeId").getAsInt());
        assertTrue(server.state.talent(10003).skill.get("videoUrl").getAsString().length() > 0);

        SkillStatusActivity after = MeTab.open(SkillStatusActivity.class, MeTab.intent(SkillStatusActivity.class));
        SkillStatusAdapter waiting = (SkillStatusAdapter) ((RecyclerView) after.findViewById(R.id.kk_skill_status_rv)).getAdapter();
        await(() -> !waiting.getData().isEmpty());
        assertEquals(1, waiting.getData().get(0).getItemType());
    }

    @Test
    public void aVideoWhoseUploadFailedCanBePickedAgain() throws Exception {
        server.state.talent(10003).signState = 3;
        MeTab.signIn(10003);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A cloud the app does not know: the upload fails.
        server.state.uploadCloud = 2;
        SkillUploadActivity page = MeTab.open(SkillUploadActivity.class,
                MeTab.intent(SkillUploadActivity.class).putExtra("id", 2).putExtra("name", "Dance"));
        File video = new File(page.getCacheDir(), "dance.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        View tile = page.findViewById(R.id.kk_skill_upload_video_view);
        tile.performClick();
        MeTab.pickFile(page, video);
        await(() -> ShadowDialog.getLatestDialog() instanceof UploadProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(tile.isEnabled());
    }
}
