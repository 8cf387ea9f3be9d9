/*
 * Shares complete per-frame drawable lists between emoticon spans, keyed by asset path, in an
 * LruCache of size 10 behind one lazily created instance with synchronized access.
 */
package com.galmeto.kkcommon.room.chat;

import android.graphics.drawable.BitmapDrawable;

import com.galmeto.kkcommon.util.cache.LruCache;

import java.util.ArrayList;

public class BitmapListCache {
    private LruCache<String, ArrayList<BitmapDrawable>> cache = new LruCache<>(10);

    private static class Holder{
        public static BitmapListCache instance = new BitmapListCache();
    }

    public static BitmapListCache getInstance(){
        return Holder.instance;
    }

    public synchronized ArrayList<BitmapDrawable> get(String key){
        return cache.get(key);
    }

    /**
     * The first list stored for a key stays, and later lists for that key are ignored.
     */
    public synchronized void putIfAbsent(String key, ArrayList<BitmapDrawable> value){
        if(!cache.containsKey(key)){
            cache.put(key, value);
        }
    }
    public synchronized void clear(){
        cache.clear();
    }
}
