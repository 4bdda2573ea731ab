/*
 * Redeclares identity methods; DiskLruCache uses toString as the file name.
 */
package com.selritra.common.network.cache;

public interface CacheKey {

    @Override
    String toString();

    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();
}
