/*
 * Replays stored cache entries off the calling thread, on a fixed pool of four threads by default.
 * Each entry runs as a CacheRequest that reports through the shared ResponseDelivery.
 */
package com.selritra.common.network;

import com.selritra.common.network.cache.CacheEntry;
import com.selritra.common.network.volley.ResponseDelivery;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class CacheQueue {

    private static final int DEFAULT_THREAD_POOL_SIZE = 4;

    private final ExecutorService mExecutorService;

    private final ResponseDelivery mDelivery;

    CacheQueue(ResponseDelivery delivery) {
        this(DEFAULT_THREAD_POOL_SIZE, delivery);
    }

    CacheQueue(int size, ResponseDelivery delivery) {
        mExecutorService = Executors.newFixedThreadPool(size);
        mDelivery = delivery;
    }

    <T> BasicRequest<T> add(BasicRequest<T> request, CacheEntry cacheEntry) {
        // The work runs later on a pool thread; the same request is returned at once.
        mExecutorService.execute(new CacheRequest(request, mDelivery, cacheEntry));
        return request;
    }
}
