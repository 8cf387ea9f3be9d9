package com.galmeto.bangim.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.galmeto.bangim.R;
import com.galmeto.bangim.cache.BlackListManager;
import com.galmeto.bangim.cache.DatabaseHolder;
import com.galmeto.bangim.sdk.login.LoginHelper;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.struct.UserDetail;
import com.tencent.imsdk.TIMCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PrivateChatSettingViewTest {

    @Test
    public void pinsAndBlocksTheChatAndTellsTheServerOnClose() throws Exception {
        BackendServer server = RoomEnterTest.server();
        CallbackRegistry.init();
        MainBackend.signIn(server, 10004);
        LoginHelper.login("bang_10004", "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        Settings settings = new Settings(activity);
        activity.setContentView(settings.getView());

        ((CompoundButton) settings.getView().findViewById(R.id.set_top_btn)).setChecked(true);
        ((CompoundButton) settings.getView().findViewById(R.id.shield_btn)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertTrue(DatabaseHolder.getDatabase().isConversationTop("bang_10002"));
        assertTrue(BlackListManager.getInstance().isInBlackList("bang_10002"));

        settings.release();
        for (int i = 0; i < 600 && server.state.user(10004).topped.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[10002]", server.state.user(10004).topped.toString());
    }

    @Test
    public void aPinnedChatIsStillPinnedWhenTheStoreIsOpenedAgain() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        ((CompoundButton) new Settings(activity).getView().findViewById(R.id.set_top_btn)).setChecked(true);
        DatabaseHolder.closeDatabase(); // as after a restart of the app
        assertTrue(((CompoundButton) new Settings(activity).getView().findViewById(R.id.set_top_btn)).isChecked());
    }

    private static class Settings extends PrivateChatSettingView {
        Settings(Context context) {
            super(context, "bang_10002");
        }

        @Override
        public int getPanelHeight() {
            return 0;
        }

        @Override
        public UserDetail getUserInfo() {
            return null;
        }

        @Override
        public int getDialogButtonColor() {
            return 0;
        }

        @Override
        public int getLayoutId() {
            return R.layout.kk_meshow_im_detail_setting;
        }
    }
}
