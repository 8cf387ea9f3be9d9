package com.galmeto.meshow.main.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.account.AccountLoginActivity;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.meshow.main.mynamecard.CountrySetterActivity;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.date.DateRoomTest;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.BackendServer;

/** Edit profile: the user renames themself and picks their country; saving stores both on the backend; the avatar uploads; the date room sends a viewer without a phone here. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    @Test
    public void nameAndCountryAreSaved() throws Exception {
        MainBackend.signIn(server, 10001);
        // as the me tab's edit button opens it
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)).setup().get();
        TextView name = screen.findViewById(R.id.kk_edit_profile_name_text);
        MainBackend.await(() -> "Mia".equals(name.getText().toString()));

        screen.findViewById(R.id.kk_edit_profile_name).performClick();
        MainBackend.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
        edit.getInputEditText().setText("Mia Rose");
        edit.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Mia Rose", name.getText().toString());

        // a profile needs a country: the city row opens the country list, searched by name
        screen.findViewById(R.id.kk_edit_profile_city).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        CountrySetterActivity countries = Robolectric.buildActivity(CountrySetterActivity.class, pick.intent).setup().get();
        ((EditText) countries.findViewById(R.id.kk_setter_country_edit)).setText("pak");
        RecyclerView list = countries.findViewById(R.id.kk_setter_country_list);
        MainBackend.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("Pakistan", ((TextView) screen.findViewById(R.id.kk_edit_profile_city_text)).getText().toString());

        screen.findViewById(R.id.right_bt_text).performClick();
        MainBackend.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Mia Rose", server.state.user(10001).nickname);
        assertEquals("1159", server.state.user(10001).city);
    }

    /** The avatar, once the server allows a change (51011305): a gallery picture cropped square and uploaded. */
    @Test
    public void avatarIsUploaded() throws Exception {
        // Mia (no phone) signs in by password: the avatar asks for a signed-in user's kept account
        server.state.user(10001).credential = AppUtils.buildMagicParams("10001", "sunset42");
        MainBackend.signIn(server, 10001);
        CallbackRegistry.init();
        AccountLoginActivity signIn = MeTab.open(AccountLoginActivity.class, MeTab.intent(AccountLoginActivity.class));
        ((EditText) signIn.findViewById(R.id.kk_account_login_info_edit)).setText("10001");
        ((EditText) signIn.findViewById(R.id.kk_account_login_pwd_edit)).setText("sunset42");
        signIn.findViewById(R.id.kk_account_login_btn).performClick();
        RoomEnterTest.await(signIn::isFinishing);
        EditProfileActivity screen = MeTab.open(EditProfileActivity.class, MeTab.intent(EditProfileActivity.class));
        // the screen takes taps once it shows the profile it asked for
        TextView id = screen.findViewById(R.id.kk_edit_profile_id_text);
        RoomEnterTest.await(() -> "10001".equals(id.getText().toString()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MeTab.pickPhoto(screen, screen.findViewById(R.id.kk_edit_profile_avatar));
        RoomEnterTest.await(() -> screen.getString(R.string.kk_upload_success).equals(ShadowToast.getTextOfLatestToast()));

        // the uploaded avatar is the user's portrait; the editor opened again caches it from the profile
        String portrait = server.state.user(10001).portrait;
        assertTrue(String.valueOf(portrait), portrait != null && portrait.startsWith("/files/"));
        MeTab.open(EditProfileActivity.class, MeTab.intent(EditProfileActivity.class));
        RoomEnterTest.await(() -> (server.baseUrl + portrait).equals(CommonSetting.getInstance().getAvatarUrl()));
        assertEquals(server.baseUrl + portrait, CommonSetting.getInstance().getAvatarUrl());
    }

    /** A user who has made as many avatar changes as his VIP type may (51011305) is told so, and no chooser opens. */
    @Test
    public void anAvatarChangeOverTheLimitIsRefused() throws Exception {
        server.state.profileChangeLimits.put(0, 1);
        try {
            server.state.profileChanges.computeIfAbsent(10002L, k -> new ArrayList<>()).add(new long[]{2, System.currentTimeMillis()});
            MainBackend.signIn(server, 10002);
            EditProfileActivity screen = MeTab.open(EditProfileActivity.class, MeTab.intent(EditProfileActivity.class));
            TextView id = screen.findViewById(R.id.kk_edit_profile_id_text);
            RoomEnterTest.await(() -> "10002".equals(id.getText().toString()));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            screen.findViewById(R.id.kk_edit_profile_avatar).performClick();
            RoomEnterTest.await(() -> screen.getString(R.string.kk_change_permission_limit_normal).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(screen.getString(R.string.kk_change_permission_limit_normal), ShadowToast.getTextOfLatestToast());
            assertNull(server.state.user(10002).portrait);
        } finally {
            server.state.profileChangeLimits.clear();
        }
    }

    /** A viewer without a phone who taps a free date seat is sent to the name card editor by the can't-date dialog. */
    @Test
    public void dateRoomWithoutPhoneOpensTheEditor() throws Exception {
        GridView seats = DateRoomTest.open(server, 10003);
        seats.getAdapter().getView(1, null, seats).findViewById(R.id.avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        assertEquals(EditProfileActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
