package com.galmeto.kkcommon.util.imageloader;

import android.content.Context;

/** The list loader for rows of one image size (see ImageLoader). */
public class ImageLoaderImpl extends ImageLoader {
    public ImageLoaderImpl(Context context, int size) {
        super(context, size);
    }

    public ImageLoaderImpl(Context context, int width, int height) {
        super(context, width, height);
    }
}
