package com.galmeto.meshow.main.hiredtalent.add;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Hired talent: without a registration the status page leads to the form; the form sent with its ID photo shows as pending. */
@RunWith(RobolectricTestRunner.class)
public class SignInfoStatusActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void registrationIsSentAndPending() throws Exception {
        AppLaunch.done();
        ARouter.init(RuntimeEnvironment.getApplication());
        MeTab.signIn(10002);
        SignInfoStatusActivity empty = MeTab.open(SignInfoStatusActivity.class, MeTab.intent(SignInfoStatusActivity.class));
        await(empty::isFinishing);
        SignInfoAddActivity form = MeTab.open(SignInfoAddActivity.class, shadowOf(empty).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.kk_sign_name_edit)).setText("Leo Park");
        ((EditText) form.findViewById(R.id.kk_sign_phone_edit)).setText("9876543210");
        ((EditText) form.findViewById(R.id.kk_sign_email_edit)).setText("leo@example.com");
        ((EditText) form.findViewById(R.id.kk_sign_national_edit)).setText("A1234567");
        MeTab.pickPhoto(form, form.findViewById(R.id.kk_sign_upload_id));
        form.findViewById(R.id.kk_sign_apply_btn).performClick();
        await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        assertEquals("Leo Park", server.state.talent(10002).info.get("realName").getAsString());

        SignInfoStatusActivity status = MeTab.open(SignInfoStatusActivity.class, shadowOf(form).getNextStartedActivityForResult().intent);
        TextView state = status.findViewById(R.id.kk_sign_status_text);
        await(() -> state.getText().length() > 0);
        assertEquals(status.getString(R.string.kk_Pending_), state.getText().toString());
    }
}
