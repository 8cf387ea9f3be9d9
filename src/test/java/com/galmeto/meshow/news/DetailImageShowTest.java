package com.galmeto.meshow.news;

import static com.galmeto.meshow.main.MainBackend.await;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.honorwall.HonorWallActivityTest;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A notice's picture opened from a web page (through the app's bridge) is shown fitted to the image box. */
@RunWith(RobolectricTestRunner.class)
public class DetailImageShowTest extends FeatureBackend {

    @Test
    public void aNoticePictureIsShownScaledDown() throws Exception {
        AppLaunch.done();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1140, 740, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String picture = server.baseUrl + "/files/notice.png";
        HttpURLConnection upload = (HttpURLConnection) new URL(picture).openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "image/png");
        upload.getOutputStream().write(png.toByteArray());
        assertEquals(200, upload.getResponseCode());

        DetailImageShow show = Robolectric.buildActivity(DetailImageShow.class, HonorWallActivityTest.openedByWebPage(
                server.baseUrl + "/files/notices.html", DetailImageShow.class, new String[]{"url"}, new String[]{picture})).setup().get();
        ImageView image = show.findViewById(R.id.news_image);
        // the picture fades in once loaded
        await(() -> image.getDrawable() instanceof TransitionDrawable);
        Bitmap shown = ((BitmapDrawable) ((TransitionDrawable) image.getDrawable()).getDrawable(1)).getBitmap();
        assertEquals((int) (114 * CommonConfig.density), shown.getWidth());
    }
}
