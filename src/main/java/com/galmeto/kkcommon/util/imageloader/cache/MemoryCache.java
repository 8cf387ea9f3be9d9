package com.galmeto.kkcommon.util.imageloader.cache;

/**
 * Interface for caches able to store objects in Java heap memory.
 *
 */
public interface MemoryCache<K, V> {}
