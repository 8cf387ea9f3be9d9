package com.galmeto.meshow.main.skill;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ApplyStarTalent;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.meshow.main.skill.adapter.SkillStatusAdapter;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/** Skills: a signed talent picks a skill to upload for; once applied the page shows the review wait. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class SkillStatusActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void skillIsChosenAndApplicationWaits() {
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

        // As the upload page sends the application.
        ApplyStarTalent apply = new ApplyStarTalent();
        apply.starTypeId = 2;
        apply.contactWay = "zoe@example.com";
        apply.selfIntroduction = "Street dance";
        apply.pictureUrls = server.baseUrl + "/files/dance.jpg";
        AtomicBoolean sent = new AtomicBoolean();
        ApiManager.getInstance().applyForStarTalent(apply, new ApiCallback<BaseResponse>() {
            public void onSuccess(BaseResponse response) {
                sent.set(true);
            }

            public void onError(long err, String msg) {
            }
        });
        await(sent::get);
        SkillStatusActivity after = MeTab.open(SkillStatusActivity.class, MeTab.intent(SkillStatusActivity.class));
        SkillStatusAdapter waiting = (SkillStatusAdapter) ((RecyclerView) after.findViewById(R.id.kk_skill_status_rv)).getAdapter();
        await(() -> !waiting.getData().isEmpty());
        assertEquals(1, waiting.getData().get(0).getItemType());
    }
}
