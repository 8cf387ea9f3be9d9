package com.galmeto.kkcommon.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.galmeto.kkcommon.util.imageloader.cache.bitmap.BitmapMemoryCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap cache of the image loaders: a memory cache (least recently used, or first-in first-out)
 * over PNG files in the app's cache folder. One instance per eviction policy.
 */
public class DiskCache {

    public enum EvictionPolicy {LRU, FIFO}

    private static final int MEMORY_BYTES = 8 * 1024 * 1024;
    private static DiskCache lruInstance;
    private static DiskCache fifoInstance;

    private final File dir;
    private LruCache<String, Bitmap> lruCache;
    private BitmapMemoryCache fifoCache;

    private DiskCache(Context context, EvictionPolicy policy) {
        dir = new File(context.getCacheDir(), "images");
        if (policy == EvictionPolicy.FIFO) {
            fifoCache = new BitmapMemoryCache(MEMORY_BYTES);
        } else {
            lruCache = new LruCache<String, Bitmap>(MEMORY_BYTES) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }
    }

    public static DiskCache getInstance(Context context) {
        return getInstance(context, EvictionPolicy.LRU);
    }

    public static synchronized DiskCache getInstance(Context context, EvictionPolicy policy) {
        if (policy == EvictionPolicy.FIFO) {
            if (fifoInstance == null) {
                fifoInstance = new DiskCache(context.getApplicationContext(), policy);
            }
            return fifoInstance;
        }
        if (lruInstance == null) {
            lruInstance = new DiskCache(context.getApplicationContext(), policy);
        }
        return lruInstance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return lruCache != null ? lruCache.get(key) : fifoCache.get(key);
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            putInMemory(key, bitmap);
        } else {
            // An undecodable (e.g. truncated) file is removed so the next add writes it again.
            file.delete();
        }
        return bitmap;
    }

    /** Keeps the bitmap in memory and, if its file is not there yet, on disk. */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        putInMemory(key, bitmap);
        File file = fileOf(key);
        if (file.exists() || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        OutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(file);
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    written = false;
                }
            }
            if (!written) {
                file.delete();
            }
        }
    }

    /** Empties the memory cache and deletes the cached files. */
    public void clear() {
        close();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Empties the memory cache; the files stay. */
    public void close() {
        if (lruCache != null) {
            lruCache.evictAll();
        } else {
            fifoCache.clear();
        }
    }

    public void release() {
        close();
    }

    private void putInMemory(String key, Bitmap bitmap) {
        if (lruCache != null) {
            lruCache.put(key, bitmap);
        } else {
            fifoCache.put(key, bitmap);
        }
    }

    private File fileOf(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + ".png");
    }
}
