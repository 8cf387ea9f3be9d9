/*
 * Bitmap cache limited by pixel bytes that evicts in insertion order. entries records each
 * accepted put, and oldestEntry hands back the front of that list. References in the base map are
 * weak, so the strong values list in SizeLimitedCache keeps counted bitmaps reachable.
 */
package com.galmeto.kkcommon.util.imageloader.cache.bitmap;

import android.graphics.Bitmap;

import com.galmeto.kkcommon.util.imageloader.cache.SizeLimitedCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 位图内存缓存的实现
 */
public class BitmapMemoryCache extends SizeLimitedCache<String, Bitmap> {

    // 维护一个关于String key的链表
    private final List<CacheEntry<String, Bitmap>> entries =
            Collections.synchronizedList(new LinkedList<CacheEntry<String, Bitmap>>());

    public BitmapMemoryCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(Bitmap value) {
        // Example: a 100×50 ARGB_8888 bitmap has 400 row bytes, so it counts as 20,000.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    protected CacheEntry<String, Bitmap> oldestEntry() {
        return entries.remove(0);
    }

    @Override
    public synchronized boolean put(String key, Bitmap value) {
        // Only puts accepted by the size check are recorded, so a bitmap too large for the budget
        // never becomes an eviction candidate.
        boolean result = super.put(key, value);
        if (result) {
            entries.add(new CacheEntry<String, Bitmap>(key, value));
        }
        return result;
    }


    @Override
    public synchronized void clear() {
        entries.clear();
        super.clear();
    }

    @Override
    protected Reference<Bitmap> createReference(Bitmap value) {
        return new WeakReference<Bitmap>(value);
    }
}
