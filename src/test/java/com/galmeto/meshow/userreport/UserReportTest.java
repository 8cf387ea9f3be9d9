package com.galmeto.meshow.userreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.sktv.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;

/** Reporting a user from their profile: a type, a picture from the gallery, then the report is sent. */
@RunWith(RobolectricTestRunner.class)
public class UserReportTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        System.setProperty("kk.im.sdkappid", "1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aReportNeedsAPictureAndIsSentWithIt() throws Exception {
        AppLaunch.done();
        CommonSetting.getInstance().setCurrentUserId(10003);
        CommonSetting.getInstance().setToken(server.state.signIn(10003));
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

        for (int i = 0; i < 100 && !report.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        JsonObject sent = server.state.reports.get(0);
        assertEquals(10002, sent.get("toUserId").getAsLong());
        assertEquals(2, sent.get("reportType").getAsInt());
        assertTrue(sent.get("evidenceUrls").getAsString().contains("/files/"));
        assertEquals(report.getString(R.string.kk_user_report_success), ShadowToast.getTextOfLatestToast());
    }
}
