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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
