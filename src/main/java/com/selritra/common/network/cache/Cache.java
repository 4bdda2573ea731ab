/*
 * Key-value store for cached response bodies: lookup, store, remove, clear.
 */
package com.selritra.common.network.cache;

public interface Cache {

    CacheEntry get(CacheKey key);

    void put(CacheKey key, CacheEntry entry);

    boolean contains(CacheKey key);

    void remove(CacheKey key);

    void clear();
}
