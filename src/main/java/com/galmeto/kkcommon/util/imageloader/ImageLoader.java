package com.galmeto.kkcommon.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.galmeto.kkcommon.config.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads network images for list rows: the image is downloaded, decoded no larger than needed for
 * the given size (powers of two) and cached by BaseImageLoader.
 */
public class ImageLoader extends BaseImageLoader {
    protected final int width;
    protected final int height;

    public ImageLoader(Context context, int size) {
        this(context, size, size);
    }

    public ImageLoader(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    public void setPlaceholder(int resId) {
        setLoadingResource(resId);
    }

    public void setPlaceholderRes(int resId) {
        setLoadingResource(resId);
    }

    public void setFadeIn(boolean fadeIn) {
        setAnimateEnabled(fadeIn);
    }

    public void loadImage(Object url, ImageView imageView) {
        load(url, imageView);
    }

    public void loadImage(Object url, int placeholderResId, ImageView imageView) {
        loadWithResource(url, placeholderResId, imageView);
    }

    @Override
    protected Bitmap downloadBitmap(Object url) {
        byte[] data = download(String.valueOf(url));
        if (data == null) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, o);
        o.inSampleSize = 1;
        while (o.outWidth / (o.inSampleSize * 2) >= width && o.outHeight / (o.inSampleSize * 2) >= height) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        return shape(BitmapFactory.decodeByteArray(data, 0, data.length, o));
    }

    /** The decoded bitmap as the loader shows it; subclasses resize it. */
    protected Bitmap shape(Bitmap bitmap) {
        return bitmap;
    }

    /** The image's bytes, null when it cannot be fetched. */
    protected static byte[] download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerUrls.local(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
