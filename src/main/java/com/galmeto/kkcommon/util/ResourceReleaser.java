package com.galmeto.kkcommon.util;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.util.apng.loader.ApngImageLoader;

/** Frees the memory held by decoded images after a screen with many of them closes. */
public class ResourceReleaser {
    public static void release() {
        if (AppUtils.isMainThread()) {
            Glide.get(AppUtils.getAppContext()).clearMemory();
        }
    }

    /** Drops the animated-image frames kept in the apng loader's memory cache. */
    public static void clear() {
        if (ApngImageLoader.getInstance().isInited()) {
            ApngImageLoader.getInstance().clearMemoryCache();
        }
    }
}
