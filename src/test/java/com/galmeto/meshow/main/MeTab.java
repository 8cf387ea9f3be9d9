package com.galmeto.meshow.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.sktv.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The screens the "me" tab leads to, on MainBackend: the screen opened by its intent, its list rows. */
public final class MeTab {
    public static BackendServer server;

    private MeTab() {
    }

    public static BackendServer start() throws Exception {
        server = MainBackend.start();
        return server;
    }

    /** Signs the user in; the app's start also sets up the request callbacks these screens answer through. */
    public static void signIn(long userId) {
        CallbackRegistry.init();
        MainBackend.signIn(server, userId);
    }

    public static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view of a list row, once the list has laid it out. */
    public static View row(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The row of a laid-out list whose view of the id shows the text, as the user finds it on the screen. */
    public static View rowShowing(RecyclerView list, int id, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View shown = list.getChildAt(i).findViewById(id);
            if (shown instanceof TextView && text.contentEquals(((TextView) shown).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Picks a photo as a user does: the upload view's chooser, the gallery, a picked PNG; then waits
     * until the upload's progress dialog has closed.
     */
    public static void pickPhoto(ComponentActivity screen, View upload) throws Exception {
        upload.performClick();
        String gallery = screen.getString(R.string.kk_take_photo_grallery);
        // the chooser may first wait for the server's check (the profile editor's avatar), and
        // another dialog may open after it, so it is looked for among all shown dialogs
        await(() -> shownDialogText(gallery) != null);
        shownDialogText(gallery).performClick();
        File photo = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickFile(screen, photo);
        await(() -> ShadowDialog.getLatestDialog() instanceof KkProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View shownDialogText(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() ? find((ViewGroup) dialog.getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the gallery request the screen made (past the screens started before it) with the file. */
    public static void pickFile(ComponentActivity screen, File file) {
        await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(screen).peekNextStartedActivityForResult();
            if (next != null && !Intent.ACTION_GET_CONTENT.equals(next.intent.getAction())) {
                shadowOf(screen).getNextStartedActivityForResult();
                return false;
            }
            return next != null;
        });
        int request = shadowOf(screen).getNextStartedActivityForResult().requestCode;
        // As the gallery answers the picker.
        screen.getActivityResultRegistry().dispatchResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static View find(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            View found = child instanceof TextView && text.contentEquals(((TextView) child).getText()) ? child
                    : child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void await(BooleanSupplier done) {
        try {
            MainBackend.await(done);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
