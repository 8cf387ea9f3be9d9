package com.galmeto.meshow.main;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.kkpush.activity.KKPushRoomActivity;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.phone.login.PhoneLoginActivity;
import com.galmeto.meshow.main.userprofile.UserProfileActivity;
import com.galmeto.meshow.push.activity.PushFinishActivity;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Going live: the main screen's live button asks a signed talent to agree once, then opens the broadcast room. */
@RunWith(RobolectricTestRunner.class)
public class LiveStarterTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
        GoLiveTest.server = server; // its go-live and viewer helpers on this backend
    }

    @Test
    public void agreementLeadsToTheBroadcastRoom() {
        server.state.talent(10001).signState = 3;
        MeTab.signIn(10001);
        Intent start = MeTab.intent(MainActivity.class);
        start.putExtra("from", LoadingNew.class.getSimpleName());
        MainActivity main = MeTab.open(MainActivity.class, start);
        main.findViewById(R.id.kk_start_live).performClick();

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View agreement = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the agreement is accepted only once its box is ticked
        assertFalse(agreement.findViewById(com.galmeto.kkcommon.R.id.kk_live_agreement_btn).isEnabled());
        agreement.findViewById(com.galmeto.kkcommon.R.id.kk_live_agreement_checkbox).performClick();
        assertTrue(agreement.findViewById(com.galmeto.kkcommon.R.id.kk_live_agreement_btn).isEnabled());
        ScreenFlow.tap(agreement.findViewById(com.galmeto.kkcommon.R.id.kk_live_agreement_btn));

        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(server.state.talent(10001).liveAgreed);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(KKPushRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(31, room.getIntExtra("roomSource", 0));
        assertTrue(room.getBooleanExtra("isSign", false));
    }

    /** Leo unfollows Mia on her profile (its follow-status row), then goes live: the broadcast room is his own. */
    @Test
    public void aProfileSeenBeforeGoingLiveLeavesTheRoomTheUsersOwn() throws Exception {
        server.state.talent(10002).signState = 3;
        server.state.talent(10002).liveAgreed = true;
        server.state.user(10002).follows.add(10001L);
        server.state.user(10002).phone = "917000100002";
        MainActivity main = MeTab.open(MainActivity.class, signInByPhone("7000100002"));
        AppUtils.openUserProfile(main, 10001, "45");
        UserProfileActivity profile = MeTab.open(UserProfileActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView status = profile.findViewById(R.id.kk_user_profile_follow_status_rv);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) status.getAdapter();
        await(() -> !rows.getData().isEmpty());
        ScreenFlow.tap((View) MeTab.row(status, 0, R.id.kk_item_follow_status_text).getParent());
        // the unfollow's answer comes back and the row shows the new state
        await(() -> !server.state.user(10002).follows.contains(10001L) && !rows.getData().isEmpty());
        profile.finish();

        main.findViewById(R.id.kk_start_live).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(10002, shadowOf(main).getNextStartedActivity().getLongExtra("roomId", 0));
    }

    @Test
    public void aPhoneSignInGoesLiveInTheActorsOwnRoom() throws Exception {
        List<String> heard = GoLiveTest.viewer(10004, 10003);
        KKPushRoomActivity room = goLive();

        assertTrue(room.isPushing());
        assertEquals(10004, room.getRoomId());
        // the viewer in Kai's room hears it go on air
        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":10010210", "\"roomId\":10004"));
        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":10010250", "\"a\":1"));
        GoLiveTest.close();
    }

    @Test
    public void endingTheLiveTakesTheActorOffTheAir() throws Exception {
        List<String> heard = GoLiveTest.viewer(10004, 10003);
        KKPushRoomActivity room = goLive();
        // he ends it: back, and the end confirmed; the finish screen covers the room, which is destroyed
        room.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PushFinishActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        GoLiveTest.close();

        // the viewer in his room hears it go off air
        RoomEnterTest.await(() -> heard.stream().anyMatch(m -> m.contains("\"MsgTag\":10010250") && m.contains("\"a\":0")));
    }

    /**
     * Kai (10004, a signed talent) signs in by phone, taps the main screen's go-live button, agrees,
     * allows camera and microphone, types a title and taps Go Live: his broadcast, once it pushes.
     */
    private static KKPushRoomActivity goLive() throws Exception {
        server.state.talent(10004).signState = 3;
        server.state.talent(10004).liveAgreed = false;
        server.state.user(10004).phone = "917000100004";
        MainActivity main = MeTab.open(MainActivity.class, signInByPhone("7000100004"));
        main.findViewById(R.id.kk_start_live).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View agreement = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        agreement.findViewById(com.galmeto.kkcommon.R.id.kk_live_agreement_checkbox).performClick();
        ScreenFlow.tap(agreement.findViewById(com.galmeto.kkcommon.R.id.kk_live_agreement_btn));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);

        GoLiveTest.room = Robolectric.buildActivity(KKPushRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        KKPushRoomActivity room = GoLiveTest.room.get();
        // the system asks for camera and microphone; Kai allows them
        ShadowActivity.PermissionsRequest asked = shadowOf(room).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        room.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        await(() -> room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId()) != null);
        Fragment preview = room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId());
        ((EditText) preview.getView().findViewById(com.galmeto.meshow.push.R.id.party_room_title_input)).setText("Kai late");
        // a party needs his picture: he picks one from the gallery on the preview, and it is uploaded
        ImageView avatar = preview.getView().findViewById(com.galmeto.meshow.push.R.id.preview_poster_avatar_img);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(room.getFilesDir(), "kai.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        avatar.performClick();
        MeTab.pickFile(room, photo);
        await(() -> room.getString(R.string.kk_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        GoLiveTest.live(preview);
        return room;
    }

    /** The sign-in page's phone row, the number, the code the backend sent: the screen the sign-in opens next. */
    private static Intent signInByPhone(String number) {
        AppLaunch.done();
        UserLogin signIn = MeTab.open(UserLogin.class, MeTab.intent(UserLogin.class).putExtra(UserLogin.LOGIN_FROM, LoadingNew.class.getSimpleName()));
        RecyclerView ways = signIn.findViewById(R.id.kk_login_model_rv);
        ways.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        ways.layout(0, 0, 1080, 1920);
        ways.findViewHolderForAdapterPosition(2).itemView.performClick();
        PhoneLoginActivity phone = MeTab.open(PhoneLoginActivity.class, ScreenFlow.next(signIn));
        Intent next = ScreenFlow.phoneSignIn(server, phone, "91", number);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
