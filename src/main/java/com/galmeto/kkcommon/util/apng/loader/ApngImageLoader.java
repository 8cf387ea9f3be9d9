package com.galmeto.kkcommon.util.apng.loader;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The image loader of animated PNG emoticons: a Universal Image Loader of its own (own
 * configuration and disk cache, kept apart from the app's other images), whose disk-cached files
 * ApngDrawable decodes frame by frame.
 */
public class ApngImageLoader extends ImageLoader {
    private static volatile ApngImageLoader instance;

    protected ApngImageLoader() {
    }

    public static ApngImageLoader getInstance() {
        if (instance == null) {
            synchronized (ApngImageLoader.class) {
                if (instance == null) {
                    instance = new ApngImageLoader();
                }
            }
        }
        return instance;
    }
}
