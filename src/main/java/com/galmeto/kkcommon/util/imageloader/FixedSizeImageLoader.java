package com.galmeto.kkcommon.util.imageloader;

import android.content.Context;

/** The resized loader of rows whose images all have one fixed size. */
public class FixedSizeImageLoader extends ResizedImageLoader {
    public FixedSizeImageLoader(Context context, int width, int height) {
        super(context, width, height);
    }
}
