package com.galmeto.kkcommon.util.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galmeto.kkcommon.util.apng.ApngDrawable;

/** An animated PNG as AnimImageLoader shows it: started, stopped and played a set number of times. */
public class AnimDrawable extends ApngDrawable {
    public AnimDrawable(Context context, Bitmap firstFrame, Uri file) {
        super(context, firstFrame, file, false);
    }
}
