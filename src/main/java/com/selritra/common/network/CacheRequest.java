/*
 * Replays a stored CacheEntry as if it were a network reply. Its bytes and a charset header are
 * wrapped in a NetworkResponse and parsed by the request's own parseNetworkResponse. The outcome
 * is posted through the delivery. Because that parse path also writes to the cache when a cache
 * time and key exist, a replay stores the entry again with a fresh expiry.
 */
package com.selritra.common.network;

import com.selritra.common.network.cache.CacheEntry;
import com.selritra.common.network.volley.NetworkResponse;
import com.selritra.common.network.volley.Response;
import com.selritra.common.network.volley.ResponseDelivery;
import com.selritra.common.network.volley.VolleyError;
import com.selritra.common.network.volley.toolbox.HttpHeaderParser;

class CacheRequest implements Runnable {
    private static final String TAG = "CacheRequest";

    private final BasicRequest<?> request;

    private final ResponseDelivery delivery;

    private CacheEntry cacheEntry;

    CacheRequest(BasicRequest<?> request, ResponseDelivery delivery, CacheEntry cacheEntry) {
        this.request = request;
        this.delivery = delivery;
        this.cacheEntry = cacheEntry;
    }

    @Override
    public void run() {
        try {
            // A cancelled request posts nothing, neither a response nor an error.
            if (request.isCanceled()) {
                return;
            }
            // The charset header lets parseNetworkResponse recover the charset under which the
            // bytes were stored.
            NetworkResponse networkResponse = new NetworkResponse(
                    cacheEntry.binaryData,
                    HttpHeaderParser.charsetHeader(cacheEntry.charset.name())
            );
            Response<?> response = request.parseNetworkResponse(networkResponse);
            // The request is marked delivered before the response is posted.
            request.markDelivered();
            delivery.postResponse(request, response);
        } catch (Exception e) {
            // Parse failures come back as an error Response rather than an exception, so this
            // catch handles other failures, such as a null cacheEntry.
            delivery.postError(request, new VolleyError(e));
        }
    }
}
