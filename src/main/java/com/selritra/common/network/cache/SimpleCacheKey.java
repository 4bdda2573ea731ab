/*
 * Cache key wrapping a non-null string that Keys.checkKey accepts; that text alone is its
 * identity.
 */
package com.selritra.common.network.cache;

import com.selritra.common.network.utils.Keys;
import com.selritra.common.network.utils.Verify;

public class SimpleCacheKey implements CacheKey {

    private String key;

    public SimpleCacheKey(String key) {
        this.key = Verify.checkNotNull(key);
        Keys.checkKey(key);
    }

    public String toString() {
        return key;
    }

    /**
     * Also equal to a String with the same text, though String.equals never returns true for a
     * SimpleCacheKey; hashCode matches that String's.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof SimpleCacheKey) {
            SimpleCacheKey that = (SimpleCacheKey) obj;
            return this.key.equals(that.key);
        } else if (obj instanceof String) {
            return key.equals(obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
