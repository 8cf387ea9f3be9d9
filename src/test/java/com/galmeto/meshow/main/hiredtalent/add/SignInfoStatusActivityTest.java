package com.galmeto.meshow.main.hiredtalent.add;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ApplyActorInfo;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/** Hired talent: without a registration the status page leads to the form; a submitted one shows as pending. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class SignInfoStatusActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void submittedRegistrationIsPending() {
        ARouter.init(RuntimeEnvironment.getApplication());
        MeTab.signIn(10002);
        SignInfoStatusActivity empty = MeTab.open(SignInfoStatusActivity.class, MeTab.intent(SignInfoStatusActivity.class));
        await(empty::isFinishing);
        assertEquals(SignInfoAddActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        // As the registration form sends it.
        ApplyActorInfo info = new ApplyActorInfo();
        info.realName = "Leo Park";
        info.phoneNumber = "9876543210";
        info.email = "leo@example.com";
        info.identityNumber = "A1234567";
        info.identityPictureFont = server.baseUrl + "/files/id.jpg";
        info.countryId = 1;
        AtomicBoolean sent = new AtomicBoolean();
        ApiManager.getInstance().getApplyActorInfo(info, new ApiCallback<BaseResponse>() {
            public void onSuccess(BaseResponse response) {
                sent.set(true);
            }

            public void onError(long err, String msg) {
            }
        });
        await(sent::get);
        assertEquals("Leo Park", server.state.talent(10002).info.get("realName").getAsString());

        SignInfoStatusActivity status = MeTab.open(SignInfoStatusActivity.class, MeTab.intent(SignInfoStatusActivity.class));
        TextView state = status.findViewById(R.id.kk_sign_status_text);
        await(() -> state.getText().length() > 0);
        assertEquals(status.getString(R.string.kk_Pending_), state.getText().toString());
    }
}
