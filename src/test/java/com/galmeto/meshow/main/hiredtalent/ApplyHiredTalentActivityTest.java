package com.galmeto.meshow.main.hiredtalent;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Hired talent: the sign-up form with its ID photo, settled through the agency, is sent for review. */
@RunWith(RobolectricTestRunner.class)
public class ApplyHiredTalentActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void applicationWithIdPhotoIsSent() throws Exception {
        AppLaunch.done();
        MeTab.signIn(10002);
        // As the talent agreement page opens it.
        Intent intent = MeTab.intent(ApplyHiredTalentActivity.class);
        intent.putExtra("type", 0);
        ApplyHiredTalentActivity screen = MeTab.open(ApplyHiredTalentActivity.class, intent);
        ((EditText) screen.findViewById(R.id.kk_aht_name_edit)).setText("Leo Park");
        ((EditText) screen.findViewById(R.id.kk_aht_phone_edit)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.kk_aht_email_edit)).setText("leo@example.com");
        ((EditText) screen.findViewById(R.id.kk_aht_national_edit)).setText("A1234567");
        screen.findViewById(R.id.kk_wage_settle_radio_via).performClick();

        // The ID photo: the gallery, then the picked file.
        screen.findViewById(R.id.kk_aht_upload_id).performClick();
        ViewGroup chooser = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(chooser, screen.getString(R.string.kk_take_photo_grallery)).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As the gallery answers the picker.
        screen.getActivityResultRegistry().dispatchResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload's progress dialog closes once the photo is on the server.
        await(() -> ShadowDialog.getLatestDialog() instanceof KkProgressDialog && !ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.kk_aht_apply_btn).performClick();
        await(screen::isFinishing);
        JsonObject sent = server.state.talent(10002).application;
        assertEquals("Leo Park", sent.get("realName").getAsString());
        assertEquals(1, sent.get("paymentMethodType").getAsInt());
        assertEquals(1, server.state.talent(10002).signState);
    }

    private static View find(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
