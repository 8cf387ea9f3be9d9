package com.galmeto.kkcommon.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.galmeto.kkcommon.KKCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The app's file provider hands out content URIs for its cached files and answers for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class KKFileProviderTest {

    @Test
    public void cachedFileIsServedUnderTheProvidersAuthority() throws Exception {
        Context app = KKCommonApplication.getInstance();
        String authority = app.getPackageName() + ".fileprovider";
        File file = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }

        Uri uri = KKFileProvider.getUriForFile(app, authority, file);
        assertEquals("content://" + authority + "/cache/shot.png", uri.toString());
        assertEquals("image/png", app.getContentResolver().getType(uri));
    }
}
