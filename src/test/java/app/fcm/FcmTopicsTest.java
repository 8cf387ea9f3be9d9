package app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class FcmTopicsTest {

    @Test
    public void withoutFirebaseThereIsNoTokenAndLogoutStillLeavesItsTopics() {
        // the sign-in path uploads a token only when there is one
        assertNull(FcmTopics.getToken());
        FcmTopics.resetTopics();

        // logout leaves the followed actors' topics and the default ones on the stand-in's failure
        CommonSetting.getInstance().getUserInfoBean().setFollowIds("11,12");
        CommonSetting.getInstance().logout();
        assertEquals("", CommonSetting.getInstance().getFollowIds());
    }
}
