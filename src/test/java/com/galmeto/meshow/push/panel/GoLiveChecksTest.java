package com.galmeto.meshow.push.panel;

import static com.galmeto.kkpush.activity.GoLiveTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** The preview's go-live checks the user first (51020305 may the user go live, 51020211 the actor's sign-up). */
@RunWith(RobolectricTestRunner.class)
public class GoLiveChecksTest {
    /** A user below the live level (rich level 1, no actor) is told the level and stays on the preview. */
    @Test
    public void belowTheLiveLevelTheDialogNamesTheLevel() throws Exception {
        GoLiveTest.backend().user(10001).actor = false;
        MainBackend.awaitTapThrottle();
        open(10001, 10001, BitFlags.secondFlagTypeOne, 9, 0).getView().findViewById(R.id.preview_go_live_btn).performClick();
        String limit = RuntimeEnvironment.getApplication().getString(R.string.kk_live_actor_level_limit, "3");
        RoomEnterTest.await(() -> ShadowDialog.getLatestDialog() != null && RoomEnterTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), limit));
    }

    /** An actor not signed up yet is asked to sign up first; back from the sign-up screen the broadcast goes live. */
    @Test
    public void anActorNotSignedUpGoesLiveAfterSigningUp() throws Exception {
        MainBackend.awaitTapThrottle();
        open(10003, 10003, BitFlags.secondFlagTypeOne, 9, 0).getView().findViewById(R.id.preview_go_live_btn).performClick();
        RoomEnterTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button) != null);
        Dialog signUpAsk = ShadowDialog.getLatestDialog();
        signUpAsk.findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        ShadowActivity.IntentForResult signUp = shadowOf(GoLiveTest.room.get()).getNextStartedActivityForResult();
        assertEquals(39, signUp.requestCode);
        shadowOf(GoLiveTest.room.get()).receiveResult(signUp.intent, Activity.RESULT_OK, null);
        RoomEnterTest.await(() -> GoLiveTest.room.get().isPushing());
    }

    /** A signed actor's preview shows her room's cover poster; the tap opens the poster list (result 222). */
    @Test
    public void aSignedActorsPreviewOpensHerPosters() throws Exception {
        GoLiveTest.backend().putFile("/files/cover.png", png(64, 16));
        GoLiveTest.server.state.addPoster(10002, "/files/cover.png", 4);
        ImageView poster = open(10002, 10002, BitFlags.secondFlagTypeOne, 9, 0, true).getView().findViewById(R.id.preview_poster_avatar_img);
        // the cover's shape at 128 wide
        RoomEnterTest.await(() -> poster.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) poster.getDrawable()).getBitmap().getHeight() == 32);
        poster.performClick();
        ShadowActivity.IntentForResult posters = shadowOf(GoLiveTest.room.get()).getNextStartedActivityForResult();
        assertEquals(222, posters.requestCode);
        assertEquals("com.galmeto.meshow.main.PostersListActivity", posters.intent.getComponent().getClassName());
        GoLiveTest.close();
    }

    /** A not signed actor's preview changes her avatar: the check (51011305), a gallery picture, its upload shown. */
    @Test
    public void anActorNotSignedChangesHerAvatar() throws Exception {
        ImageView avatar = open(10002, 10002, BitFlags.secondFlagTypeOne, 9, 0).getView().findViewById(R.id.preview_poster_avatar_img);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(avatar.getContext().getFilesDir(), "me.png");
        Files.write(photo.toPath(), png(64, 32));
        avatar.performClick();
        MeTab.pickFile(GoLiveTest.room.get(), photo);
        RoomEnterTest.await(() -> avatar.getContext().getString(R.string.kk_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        // the picture the server stored, loaded back from its url: the picked one's shape at 128 wide
        RoomEnterTest.await(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() == 64);
        GoLiveTest.close();
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
