/*
 * Stores each value behind a Reference created by the subclass, in a synchronized map. get returns
 * null both for absent keys and for values the collector has cleared. put always reports success
 * and replaces any earlier entry.
 */
package com.galmeto.kkcommon.util.imageloader.cache;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存
 *
 */
public abstract class AbstractMemoryCache<K, V> implements MemoryCache<K, V> {

    private final Map<K, Reference<V>> store = Collections.synchronizedMap(new HashMap<K, Reference<V>>());

   
    public boolean put(K key, V value) {
        store.put(key, createReference(value));
        return true;
    }

  
    public V get(K key) {
        V result = null;
        Reference<V> reference = store.get(key);
        if (reference != null) {
            // Null when the referent was collected; the map entry itself remains until it is
            // removed or cleared.
            result = reference.get();
        }
        return result;
    }

    
    public void remove(K key) {
        store.remove(key);
    }

    
    public void clear() {
        store.clear();
    }

    
    protected abstract Reference<V> createReference(V value);
}
