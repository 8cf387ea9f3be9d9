/*
 * Keeps decoded ApngDrawable objects keyed by image URI in a shared LruCache of size 10, so spans
 * showing the same emoticon reuse one decoder. All access is synchronized on the single instance.
 */
package com.galmeto.kkcommon.room.chat;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.apng.ApngDrawable;
import com.galmeto.kkcommon.util.cache.LruCache;

public class ApngDrawableCache {
    private LruCache<String, ApngDrawable> cache = new LruCache<>(10);

    /**
     * The holder's static field is created by class initialisation on the first getInstance call.
     */
    private static class Holder{
        public static ApngDrawableCache instance = new ApngDrawableCache();
    }

    public static ApngDrawableCache getInstance(){
        return Holder.instance;
    }

    public synchronized ApngDrawable getOrLoad(String key, DrawableProvider provider){
        DebugLog.verbose("APNGDrawableCacheManager","=====getcache1");
        ApngDrawable apng = cache.get(key);
        // Builds and stores a drawable only on a miss when a provider is given; with a null
        // provider the plain lookup result is returned.
        if(apng == null && provider != null){
            apng = provider.create();
            put(key, apng);
        }
        DebugLog.verbose("APNGDrawableCacheManager","=====getcache1");
        return apng;
    }

    public synchronized void put(String key, ApngDrawable apng){
        cache.put(key, apng);
    }

    public synchronized void clear(){
        cache.clear();
    }

    public interface DrawableProvider {
        ApngDrawable create();
    }
}
