package com.galmeto.kkcommon.util;

import com.bumptech.glide.Glide;

/** Frees the memory held by decoded images after a screen with many of them closes. */
public class ResourceReleaser {
    public static void release() {
        if (AppUtils.isMainThread()) {
            Glide.get(AppUtils.getAppContext()).clearMemory();
        }
    }
}
