package com.galmeto.kkcommon.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

/** Shows images scaled down to fit the given size, keeping their proportions. */
public class ScaledImageLoader extends ImageLoader {
    public ScaledImageLoader(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected Bitmap shape(Bitmap bitmap) {
        if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
