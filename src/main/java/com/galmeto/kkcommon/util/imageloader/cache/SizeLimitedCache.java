/*
 * Adds a size budget to the reference map. put measures the value with sizeOf, evicts values from
 * the subclass's oldestEntry until the value fits, and tracks the total in currentSize. The values
 * list holds strong references to the counted values, so they stay reachable whatever reference
 * type the base map uses.
 */
package com.galmeto.kkcommon.util.imageloader.cache;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 缓存大小受限制的抽象
 *
 * @param <K>
 * @param <V>
 */
public abstract class SizeLimitedCache<K, V> extends AbstractMemoryCache<K, V> {
  

    //当前大小!
    private int currentSize = 0;
    //最大大小
    private final int maxSize;
    private final List<V> values = Collections.synchronizedList(new LinkedList<V>());

   
    public SizeLimitedCache(int maxSize) {
        this.maxSize = maxSize;
    }

    
    @Override
    public synchronized boolean put(K key, V value) {
        boolean put = false;

        final int valueSize = sizeOf(value);
        final int maxSize = getMaxSize();

        //必须小于maxSize,最后一个肯定删除
        if (valueSize < maxSize) {
            while (currentSize + valueSize > maxSize) {
                // An entry whose value is no longer in values is skipped without changing the
                // size, and the loop moves on to the next oldest.
                final CacheEntry<K, V> entry = oldestEntry();
                if (values.remove(entry.value)) {
                    currentSize -= sizeOf(entry.value);
                    super.remove(entry.key);
                }
            }
            values.add(value);
            currentSize += valueSize;
            put = true;
        }
        super.put(key, value);
        return put;
    }

    protected int getMaxSize() {
        return maxSize;
    }

    /**
     * 获取最老的一个节点
     */
    protected abstract CacheEntry<K, V> oldestEntry();

    
    @Override
    public synchronized void clear() {
        values.clear();
        currentSize = 0;
        super.clear();
    }

    /**
     * 计算一个位图的大小
     */
    protected abstract int sizeOf(V value);

    /**
     * 缓存Entry
     */
    public static class CacheEntry<K, V> {
        /**
         * Equality and hash use only the key, so entries with the same key and different values
         * are equal.
         */
        K key;
        V value;

        public CacheEntry(K key, V value) {
            super();
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (CacheEntry.class != obj.getClass()) {
                return false;
            }
            CacheEntry other = (CacheEntry) obj;
            if (key == null) {
                if (other.key != null) {
                    return false;
                }
            } else if (!key.equals(other.key)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((key == null) ? 0 : key.hashCode());
            return result;
        }
    }
}
