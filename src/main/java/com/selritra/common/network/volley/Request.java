/*
 * A subclass supplies parsing and delivery. The stack reads headers, params and body through the
 * getters, and the retry policy sets each attempt's timeout. The delivery checks mCanceled and
 * sets mResponseDelivered, then calls finish, which hands the request back to the queue given by
 * setRequestQueue.
 */
package com.selritra.common.network.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request: method, url, headers and body, the retry policy it is sent with, and how its
 * response is parsed and delivered.
 */
public abstract class Request<T> {

    /**
     * Used both as the form body's charset and for URL-encoding params.
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    public interface Method {
        /**
         * OkHttpStack sends this as POST when getBody() is non-null and as GET otherwise.
         */
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    /**
     * 2500 ms, then 5000 ms after one failure, for at most two attempts.
     */
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1f);
    private boolean mShouldCache = true;
    /**
     * Volatile, so a write made on one thread is seen by the network and delivery threads that
     * read these flags.
     */
    private volatile boolean mCanceled;
    private volatile boolean mResponseDelivered;
    private RequestQueue mRequestQueue;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCacheKey() {
        // A GET to u gives the key "0:u". Params and body are not part of it.
        return mMethod + ":" + mUrl;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /** The timeout of the next attempt, which the retry policy lengthens after each failure. */
    public int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    /** A canceled request is neither sent nor delivered any more. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns an immutable empty map. OkHttpStack copies headers before adding its own, so
        // overrides may also return fixed maps.
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    public String getBodyContentType() {
        // With the default encoding this gives "application/x-www-form-urlencoded; charset=UTF-8".
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /** The params as a form, or null without params. */
    public byte[] getBody() throws AuthFailureError {
        String form = encodedParams();
        // Params {a="1 2", b="x"}, iterated in that order, encode as "a=1+2&b=x".
        return form == null ? null : form.getBytes(Charset.forName(getParamsEncoding()));
    }

    /** The URL with the params in its query, as a request without a body sends them. */
    public String getUrlWithParams() throws AuthFailureError {
        String query = encodedParams();
        // An existing query decides the joiner: "list?page=1" with {q="x"} becomes
        // "list?page=1&q=x", and "list" becomes "list?q=x".
        return query == null ? getUrl() : getUrl() + (getUrl().indexOf('?') < 0 ? '?' : '&') + query;
    }

    /** The params encoded in getParamsEncoding(), or null without params. */
    private String encodedParams() throws AuthFailureError {
        Map<String, String> params = getParams();
        // An empty map is treated like null, so there is no body and no query part.
        if (params == null || params.isEmpty()) {
            return null;
        }
        try {
            return encodeParameters(params, getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            // The checked exception is rethrown unchecked, so callers need not declare it.
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
        }
    }

    /** "k1=v1&k2=v2", each name and value URL-encoded. */
    static String encodeParameters(Map<String, String> params, String encoding) throws UnsupportedEncodingException {
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            // A null name or value makes URLEncoder.encode throw NullPointerException.
            encoded.append(URLEncoder.encode(entry.getKey(), encoding))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), encoding));
        }
        return encoded.toString();
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        // With no error listener, the error is dropped.
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /**
     * Called on the network thread as the response body is read: the bytes read so far, the
     * body's length (-1 when unknown) and whether reading goes on.
     */
    public void onNetworkProgress(long current, long total, boolean hasMore) {
    }

    public void markDelivered() {
        // ExecutorDelivery sets this for responses only, never for errors.
        mResponseDelivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    void setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    void finish() {
        // A request that was never given a queue finishes without effect. ExecutorDelivery calls
        // this after every delivery, canceled or not.
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    @Override
    public String toString() {
        // A canceled request prints with an "[X] " prefix, and any other with "[ ] ".
        return (mCanceled ? "[X] " : "[ ] ") + getUrl();
    }
}
