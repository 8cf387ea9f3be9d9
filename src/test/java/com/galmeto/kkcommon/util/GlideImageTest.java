package com.galmeto.kkcommon.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.GlideRequests;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.config.AppConfig;
import com.galmeto.kkcommon.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Images load through Glide's request managers of the app (GlideRequests, made by the app module). */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class GlideImageTest {

    @Test
    public void bitmapIsLoadedIntoTheViewByTheAppsRequestManager() throws Exception {
        Context app = KKCommonApplication.getInstance();
        assertTrue(GlideHelper.with(app) instanceof GlideRequests);

        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        view.layout(0, 0, 8, 8);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        GlideImageUtil.loadObjectImage(app, bitmap, view);
        for (int i = 0; i < 1500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aLevelHeadLoadsTheConfiguredHeadImage() throws Exception {
        Context app = KKCommonApplication.getInstance();
        // Level 25 is in the first band: its head image is configured, its card image is not.
        AppConfig config = ConfigManager.getInstance().getConfig();
        config.avatar20Url = "file://" + new File("src/main/res/drawable/kk_rlv_card0.png").getAbsolutePath();
        config.prof20Url = "";
        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        view.layout(0, 0, 8, 8);
        GlideImageUtil.loadLevelImage(app, 25, view);
        for (int i = 0; i < 500 && !loadedFromUrl(view); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loadedFromUrl(view));
    }

    /** Shown from the loaded url, not the local head drawable. */
    private static boolean loadedFromUrl(ImageView view) {
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.kk_rlv_head1;
    }
}
