/*
 * Cached body bytes with their charset and an expiry time in epoch milliseconds.
 */
package com.selritra.common.network.cache;

import java.nio.charset.Charset;

public class CacheEntry {

    public byte[] binaryData;

    public Charset charset;

    public long maxCacheTime;

    public CacheEntry() {
    }

    public CacheEntry(byte[] binaryData, Charset charset, long maxCacheTime) {
        this.binaryData = binaryData;
        this.charset = charset;
        this.maxCacheTime = maxCacheTime;
    }

    /**
     * Needs data and an expiry still ahead of now; a maxCacheTime of 0 is never valid.
     */
    public boolean validate() {
        return binaryData != null && maxCacheTime > System.currentTimeMillis();
    }
}
