/*
 * Runs GET, POST and file-download requests through a request queue, with a response cache in
 * front. The constructor fills any gaps the builder leaves (cache directory, disk cache, Gson
 * converter, HTTP stack) and creates both the network queue and a separate queue for cache hits.
 * Every get and post overload ends in request, which fires onStart and then calls execute. execute
 * serves a still-valid cached entry through the cache queue; otherwise it gives the request a
 * cache time and the cache, lets interceptors stop it, and queues it. call does the same cache
 * lookup but fetches on the calling thread.
 */
package com.selritra.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selritra.common.network.cache.Cache;
import com.selritra.common.network.cache.CacheEntry;
import com.selritra.common.network.cache.CacheKey;
import com.selritra.common.network.cache.DiskLruCache;
import com.selritra.common.network.callback.CallResultTypeCallback;
import com.selritra.common.network.callback.Callback;
import com.selritra.common.network.utils.FileUtils;
import com.selritra.common.network.utils.Verify;
import com.selritra.common.network.volley.ExecutorDelivery;
import com.selritra.common.network.volley.NetworkResponse;
import com.selritra.common.network.volley.OkHttpStack;
import com.selritra.common.network.volley.Request;
import com.selritra.common.network.volley.RequestQueue;
import com.selritra.common.network.volley.Response;
import com.selritra.common.network.volley.toolbox.HttpHeaderParser;
import com.selritra.common.network.volley.toolbox.HttpStack;
import com.selritra.common.network.volley.toolbox.HurlStack;
import com.selritra.common.network.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetworkClient implements Cloneable {

    private static final String TAG = "NetworkClient";
    private RequestQueue mRequestQueue;
    private Context mContext;
    private Cache mCache;
    private HttpStack mHttpStack;
    private Converter mConverter;
    private String mCacheDir;
    /**
     * intercepts runs these in insertion order for every executed or downloaded request; the same
     * interceptor may be added twice, and each copy then runs.
     */
    private List<Interceptor> requestInterceptors = new ArrayList<>();
    /**
     * Receives cache hits from execute; its delivery is built on a Handler for the main looper.
     */
    private CacheQueue mCacheQueue;

    public NetworkClient(NetworkBuilder builder) {
        Verify.checkArgument(builder != null, "The NetworkBuilder can be not NULL.");
        Verify.checkArgument(builder.context != null, "The Context can be not NULL.");
        this.mContext = builder.context;
        this.mCache = builder.cache;
        this.mHttpStack = builder.httpStack;
        this.mConverter = builder.converter;
        this.mCacheDir = builder.defaultCacheDir;
        if (TextUtils.isEmpty(this.mCacheDir)) {
            // With no cache directory given, a "Selritra_Network" folder under the app's cache
            // directory is used.
            this.mCacheDir = FileUtils.mkdirs(mContext.getCacheDir().getAbsolutePath(), "Selritra_Network").getAbsolutePath();
        }
        // A cache passed in by the caller wins; otherwise the disk cache lives in the directory
        // resolved above, so that directory must be settled first.
        if (mCache == null) {
            mCache = new DiskLruCache(this.mCacheDir);
        }
        if (mConverter == null) {
            mConverter = new GsonConverter();
        }
        // The default stack is only used for the queue; the field keeps the builder's value.
        HttpStack httpStack = this.mHttpStack;
        // If constructing OkHttpStack throws any Exception, HurlStack is used instead, so the
        // queue below never gets a null stack.
        if (httpStack == null) {
            try {
                httpStack = new OkHttpStack();
            } catch (Exception e) {
                httpStack = new HurlStack();
            }
        }
        mRequestQueue = Volley.newRequestQueue(mContext, httpStack);
        mCacheQueue = new CacheQueue(new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }


    public static NetworkBuilder newBuilder(Context context) {
        return new NetworkBuilder(context);
    }

    public NetworkClient(Context context) {
        this(newBuilder(context));
    }


    /**
     * The short get and post overloads pass a cacheTime of 0 and null params.
     */
    public <T> Request<T> get(String url, Callback<T> callback) {
        return get(url, callback, 0);
    }

    public <T> Request<T> get(String url, RequestParams params, Callback<T> callback) {
        return get(url, params, callback, 0);
    }

    public <T> Request<T> get(String url, Callback<T> callback, long cacheTime) {
        return get(url, (RequestParams) null, callback, cacheTime);
    }

    public <T> Request<T> get(String url, RequestParams params, Callback<T> callback, long cacheTime) {
        return request(Request.Method.GET, url, params, callback, cacheTime);
    }

    public <T> Request<T> post(String url, Callback<T> callback) {
        return post(url, callback, 0);
    }

    public <T> Request<T> post(String url, RequestParams params, Callback<T> callback) {
        return post(url, params, callback, 0);
    }

    public <T> Request<T> post(String url, Callback<T> callback, long cacheTime) {
        return post(url, (RequestParams) null, callback, cacheTime);
    }

    public <T> Request<T> post(String url, RequestParams params, Callback<T> callback, long cacheTime) {
        return request(Request.Method.POST, url, params, callback, cacheTime);
    }

    /**
     * onStart fires before the request is built or the cache is read, so a request served from
     * cache or stopped by an interceptor still reports a start.
     */
    public <T> Request<T> request(int method, String url, RequestParams params, Callback<T> callback, long cacheTime) {
        if (callback != null) {
            callback.onStart();
        }
        BasicRequest<T> request = new BasicRequest<>(method, url, params, callback);
        return execute(request, cacheTime);
    }

    public <T> Request<T> execute(BasicRequest<T> request, long cacheTime) {
        request.setConverter(mConverter);
        // The request supplies its own cache key; a null key skips the cache lookup and goes to
        // the network.
        CacheKey key = request.getSupportCacheKey();
        // contains only says something is stored, so validate also runs: an entry past its
        // maxCacheTime, or one with no data, falls through to the network.
        if (key != null && mCache != null && mCache.contains(key)) {
            CacheEntry entry = mCache.get(key);
            if (entry != null && entry.validate()) {
                // On a hit, the cache queue's return value is given back; cache time, cache and
                // interceptors are never applied on this path.
                return mCacheQueue.add(request, entry);
            }
        }
        request.setCacheTime(cacheTime);
        request.setCache(mCache);
        // If any interceptor returns true, the request is not queued but is still returned to the
        // caller.
        if (!intercepts(request, request.mRequestParams)) {
            mRequestQueue.add(request);
        }
        return request;
    }

    /**
     * Blocking version of execute, with the same cache check. A hit wraps the stored bytes in a
     * NetworkResponse with a charset header and parses them; a miss runs the queue's network on
     * the calling thread. It never calls onStart and skips interceptors, and exceptions from the
     * network or from parsing go to the caller.
     */
    public <T> Response<T> call(int method, String url,
                                RequestParams params, CallResultTypeCallback<T> callback, long cacheTime) throws Exception {
        CallRequest<T> request = new CallRequest<>(method, url, params, callback);
        request.setConverter(mConverter);
        CacheKey key = request.getSupportCacheKey();
        if (key != null && mCache != null && mCache.contains(key)) {
            CacheEntry entry = mCache.get(key);
            if (entry != null && entry.validate()) {
                NetworkResponse networkResponse = new NetworkResponse(entry.binaryData, HttpHeaderParser.charsetHeader(entry.charset.name()));
                return request.parseNetworkResponse(networkResponse);
            }
        }
        request.setCacheTime(cacheTime);
        request.setCache(mCache);
        NetworkResponse response = mRequestQueue.network().performRequest(request);
        return request.parseNetworkResponse(response);
    }

    public Request<?> download(String url, String filePath, Callback<File> callback) {
        return download(url, filePath, null, callback);
    }

    public Request<?> download(String url, String filePath, RequestParams params, Callback<File> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // Downloads use no cache lookup and no converter; only interceptors can keep them out of
        // the queue.
        FileRequest request = new FileRequest(Request.Method.GET, url, filePath, params, callback);
        if (!intercepts(request, params)) {
            mRequestQueue.add(request);
        }
        return request;
    }

    /**
     * All interceptors run even after one returns true, because |= does not short-circuit: results
     * false, true, false give true. An interceptor that throws has its stack trace printed and
     * counts as false.
     */
    protected boolean intercepts(BasicRequest<?> request, RequestParams requestParams) {
        boolean hasIntercepted = false;
        for (Interceptor interceptor : requestInterceptors) {
            try {
                hasIntercepted |= interceptor.intercept(request, requestParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasIntercepted;
    }

    public Cache getCache() {
        return mCache;
    }

    public Converter getConverter() {
        return mConverter;
    }

    public void addInterceptor(Interceptor interceptor) {
        requestInterceptors.add(interceptor);
    }

    public void removeInterceptor(Interceptor interceptor) {
        requestInterceptors.remove(interceptor);
    }

    public void clearInterceptors() {
        requestInterceptors.clear();
    }

    /**
     * Passes the same cache, HTTP stack, converter and cache directory to a new builder;
     * interceptors are not passed on. mHttpStack keeps only the builder's value, so a client that
     * fell back to a default stack passes null and the new one picks its default again.
     */
    @Override
    public NetworkClient clone() {
        NetworkBuilder builder = newBuilder(mContext);
        builder.setCache(mCache);
        builder.setHttpStack(mHttpStack);
        builder.setConverter(mConverter);
        builder.setDefaultCacheDir(mCacheDir);
        return builder.build();
    }
}
