package com.galmeto.kkcommon.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

/** Shows images resized to the loader's size. */
public class ResizedImageLoader extends ImageLoader {
    public ResizedImageLoader(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected Bitmap shape(Bitmap bitmap) {
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
