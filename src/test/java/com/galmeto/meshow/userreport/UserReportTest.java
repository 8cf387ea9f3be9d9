package com.galmeto.meshow.userreport;

import static com.galmeto.meshow.main.MainBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.struct.CommitRecordList;
import com.galmeto.sktv.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Reporting a user from their profile (a type, a picture from the gallery), then the report in my results beside the rules. */
@RunWith(RobolectricTestRunner.class)
public class UserReportTest extends FeatureBackend {
    @Test
    public void aReportNeedsAPictureAndIsListedInMyResults() throws Exception {
        signIn(10003);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserReport.class)
                .putExtra("com.galmeto.meshow.room.UserReport.toUserId", 10002L)
                .putExtra("com.galmeto.meshow.room.UserReport.toUserName", "Leo")
                .putExtra("com.galmeto.meshow.room.UserReport.reportTag", 5);
        Activity report = Robolectric.buildActivity(UserReport.class, open).setup().get();

        report.findViewById(R.id.report_commit).performClick();
        assertEquals(report.getString(R.string.kk_user_report_pic_limit), ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.report_type_yellow_tv).performClick();
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        report.findViewById(R.id.report_pic_1).performClick();
        Intent gallery = shadowOf(report).getNextStartedActivity();
        shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        report.findViewById(R.id.report_commit).performClick();

        await(report::isFinishing);
        JsonObject sent = server.state.reports.get(0);
        assertEquals(10002, sent.get("toUserId").getAsLong());
        assertEquals(2, sent.get("reportType").getAsInt());
        assertTrue(sent.get("evidenceUrls").getAsString().contains("/files/"));
        assertEquals(report.getString(R.string.kk_user_report_success), ShadowToast.getTextOfLatestToast());

        // the notice of a report menu (news, room and chat menus show it) opens my results
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ReportContextMenu(host).enableNotice().showList();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.kk_report_context_menu_title_notice).performClick();
        Activity results = Robolectric.buildActivity(ReportResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) results.findViewById(R.id.kk_report_result_list)).getAdapter();
        await(() -> rows.getData().size() == 1);
        assertEquals("Leo", ((CommitRecordList.CommitRecord) rows.getData().get(0)).name);

        results.findViewById(R.id.right_bt).performClick();
        Activity rules = Robolectric.buildActivity(UserReportRule.class, shadowOf(results).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) rules.findViewById(R.id.report_rule)).getText().length() > 0);
    }
}
