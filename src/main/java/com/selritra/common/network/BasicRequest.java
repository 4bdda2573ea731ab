/*
 * Sends one HTTP request and turns its reply into a T for a Callback. The constructor takes the
 * params, retry policy and callback roles from RequestParams and the Callback. getParams,
 * getHeaders and getBody feed RequestParams to the transport; when files are present they are
 * packed into a BasicRequestBody. parseNetworkResponse finds the charset and calls convert, which
 * resolves the target Type and hands it to the Converter. It then stores the raw bytes in mCache
 * when a cache time and key exist, and deliverResponse passes the result to the callback.
 */
package com.selritra.common.network;

import android.text.TextUtils;

import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.selritra.common.network.cache.Cache;
import com.selritra.common.network.cache.CacheEntry;
import com.selritra.common.network.cache.CacheKey;
import com.selritra.common.network.cache.SimpleCacheKey;
import com.selritra.common.network.callback.Callback;
import com.selritra.common.network.callback.ProgressCallback;
import com.selritra.common.network.callback.ResultTypeCallback;
import com.selritra.common.network.entity.BasicRequestBody;
import com.selritra.common.network.utils.Keys;
import com.selritra.common.network.volley.AuthFailureError;
import com.selritra.common.network.volley.NetworkResponse;
import com.selritra.common.network.volley.ParseError;
import com.selritra.common.network.volley.Request;
import com.selritra.common.network.volley.Response;
import com.selritra.common.network.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * -------------------------------------
 * The basic request of network.
 * -------------------------------------
 */
public class BasicRequest<T> extends Request<T> {
    protected Callback<T> mCallback;
    protected RequestParams mRequestParams;
    protected ResultTypeCallback mResultTypeCallback;
    protected Converter mConverter;
    protected Cache mCache;
    protected ProgressCallback mProgressCallback;
    private String mContentType;
    private long mCacheTime;

    public BasicRequest(int method, String url, Callback<T> callback) {
        this(method, url, null, callback);
    }

    public BasicRequest(int method, String url, RequestParams params, Callback<T> callback) {
        // The same callback is given to ErrorListener, so failures arrive through callback.onError
        // while successes arrive through deliverResponse.
        super(method, url, new ErrorListener(callback));
        mRequestParams = params;
        mCallback = callback;
        // One callback object can fill several roles, so each cast is kept for later use: convert
        // reads the result type, and subclasses read the progress callback.
        if (mCallback instanceof ResultTypeCallback) {
            mResultTypeCallback = (ResultTypeCallback) mCallback;
        }
        if (mCallback instanceof ProgressCallback) {
            mProgressCallback = (ProgressCallback) mCallback;
        }
        // The retry policy is applied only when params exist; otherwise the base Request keeps its
        // own policy.
        if (null != mRequestParams) {
            setRetryPolicy(mRequestParams.getRetryPolicy());
        }
        // Turns off the base request's cache flag; caching here goes through mCache and mCacheTime
        // in parseNetworkResponse instead.
        setShouldCache(false);
    }

    public void setConverter(Converter converter) {
        mConverter = converter;
    }

    public void setCache(Cache cache) {
        mCache = cache;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Falls back to the base implementation when params are null or hold no plain params;
        // getHeaders below follows the same rule.
        if (null != mRequestParams && mRequestParams.hasParams()) {
            return mRequestParams.getParams();
        }
        return super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (null != mRequestParams && mRequestParams.hasHeaders()) {
            return mRequestParams.getHeaders();
        }
        return super.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Only requests that carry files build a custom body; all others use the base body.
        if (null != mRequestParams && mRequestParams.hasFiles()) {
            BasicRequestBody requestBody = new BasicRequestBody();
            // getBodyContentType reports this value only after getBody has run; before then it
            // returns the base content type.
            mContentType = requestBody.getContentType();
            // Plain params go in before any file, so the body lists every text pair first.
            for (Map.Entry<String, String> entry : mRequestParams.getParams().entrySet()) {
                requestBody.addPair(entry.getKey(), entry.getValue());
            }
            Map<String, FilePair> files = mRequestParams.getFiles();
            int count = 0;
            for (Map.Entry<String, FilePair> entry : files.entrySet()) {
                String key = entry.getKey();
                FilePair file = entry.getValue();
                // Flags only the final file; with three files, counts 0 and 1 pass false and count
                // 2 passes true.
                boolean isLast = count == files.size() - 1;
                requestBody.addPair(key, file, isLast);
                count++;
            }
            return requestBody.getContent();
        }

        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return TextUtils.isEmpty(mContentType) ? super.getBodyContentType() : mContentType;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers and falls back to UTF-8 when none is
            // given.
            String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
            byte[] data = response.data;
            T result = convert(data, charset);

            // if caching is enabled, store the raw data in the cache.
            if (null != mCache && getCacheTime() > 0 && getSupportCacheKey() != null) {
                // The expiry is absolute, in milliseconds: a cache time of 60000 stores an entry
                // that expires one minute after this moment.
                CacheEntry entry = new CacheEntry(
                        data,
                        Keys.fromCharset(charset),
                        System.currentTimeMillis() + getCacheTime()
                );
                mCache.put(getSupportCacheKey(), entry);
            }

            // The returned cache metadata comes from the HTTP headers, separately from the mCache
            // entry stored above.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            // Any failure, including one from convert or from mCache.put, becomes an error
            // Response; an existing ParseError is passed on as-is rather than wrapped again.
            return Response.error(e instanceof ParseError ? (ParseError) e : new ParseError(e));
        }
    }

    protected T convert(byte[] data, String charset) throws IOException, ParseError {
        // Null data or an empty charset fails at once with a ParseError.
        if (null == data || TextUtils.isEmpty(charset)) {
            throw new ParseError();
        }
        Type type = null;
        // An explicit ResultTypeCallback type wins over one resolved from the callback class.
        if (null != mResultTypeCallback) {
            type = mResultTypeCallback.getResultType();
        } else if (null != mCallback) {
            // Without a ResultTypeCallback, the target type is the T that the callback's class
            // gives Callback, e.g. User for a new Callback<User>() {...}.
            type = $Gson$Types.resolve(mCallback.getClass(), mCallback.getClass(),
                    Callback.class.getTypeParameters()[0]);
        } else {
            // Used only when there is no callback at all.
            type = new TypeToken<T>() {}.getType();
        }
        // Without a Converter the result is null, and that null is still delivered as a success.
        if (null != mConverter) {
            return mConverter.convert(data, charset, type);
        }
        return null;
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null callback, successful results are dropped.
        if (null != mCallback) {
            mCallback.onSuccess(this, response);
        }
    }

    /**
     * @deprecated to instead of {@link #createCacheKey()}
     */
    @Override
    @Deprecated
    public String getCacheKey() {
        // Sends the base class's key lookup to createCacheKey, so both give the same string.
        return createCacheKey();
    }

    public String createCacheKey() {
        // With params, the params' CacheKeyCreator builds the key; otherwise the base request's
        // key is used.
        return null != mRequestParams ?
                mRequestParams.getCacheKeyCreator().create(this, mRequestParams) : super.getCacheKey();
    }

    public CacheKey getSupportCacheKey() {
        // The key string is hashed with md5 and wrapped, so the stored key has a fixed form
        // whatever the URL length; a new object is made on every call.
        return new SimpleCacheKey(Keys.md5(createCacheKey()));
    }

    public long getCacheTime() {
        // Defaults to 0, which stops parseNetworkResponse from storing anything.
        return mCacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.mCacheTime = cacheTime;
    }

    public RequestParams getRequestParams() {
        return mRequestParams;
    }
}
