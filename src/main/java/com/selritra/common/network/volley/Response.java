/*
 * Immutable outcome of one parse: success() carries a result and an optional cache entry, and
 * error() carries only a VolleyError.
 */
package com.selritra.common.network.volley;

/**
 * The outcome of parsing a response: a result or an error.
 */
public class Response<T> {

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, null, error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    /**
     * Decided by the error alone, so a success with a null result still counts as success.
     */
    public boolean isSuccess() {
        return error == null;
    }
}
