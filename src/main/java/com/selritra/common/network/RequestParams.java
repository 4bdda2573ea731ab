/*
 * Collects one request's headers, form fields, file parts, retry policy and cache-key creator
 * through chained calls that each return this. Values are held in three HashMaps, so a repeated
 * key replaces the earlier value. The getters return those live maps, not copies.
 */
package com.selritra.common.network;

import android.support.annotation.NonNull;

import com.selritra.common.network.volley.DefaultRetryPolicy;
import com.selritra.common.network.volley.RetryPolicy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Arguments in Volley's DefaultRetryPolicy order: 30000 ms initial timeout, one retry, backoff
     * multiplier 1.0.
     */
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(30000, 1, 1.0F);
    private CacheKeyCreator cacheKeyCreator = new CacheKeyCreator();

    private Map<String, String> mHeaders = new HashMap<>();
    private Map<String, String> mParams = new HashMap<>();
    private Map<String, FilePair> mFiles = new HashMap<>();

    public static RequestParams create() {
        return new RequestParams();
    }

    public RequestParams header(@NonNull String key, @NonNull Object val) {
        mHeaders.put(key, String.valueOf(val));
        return this;
    }

    public RequestParams headers(@NonNull Map<? extends String, ? extends String> headers) {
        mHeaders.putAll(headers);
        return this;
    }

    /**
     * A File value goes to the file parts via put. Any other value is stored as its toString text,
     * and a null, despite the annotation, is stored as an empty string.
     */
    public RequestParams add(@NonNull String key, @NonNull Object val) {
        if (val instanceof File) {
            put(key, (File) val);
        } else {
            mParams.put(key, val == null ? "" : val.toString());
        }
        return this;
    }

    /**
     * Values are copied as given; File values get no special routing here.
     */
    public RequestParams add(@NonNull Map<? extends String, ? extends String> params) {
        mParams.putAll(params);
        return this;
    }


    public RequestParams put(@NonNull String key, @NonNull File file) {
        mFiles.put(key, new FilePair(file));
        return this;
    }

    public RequestParams put(@NonNull String key, @NonNull FilePair filePair) {
        mFiles.put(key, filePair);
        return this;
    }

    /**
     * Each File is wrapped through put(String, File), replacing any earlier part under the same
     * key.
     */
    public RequestParams put(@NonNull Map<? extends String, ? extends File> files) {
        for (Map.Entry<? extends String, ? extends File> entry : files.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public boolean hasHeaders() {
        return !mHeaders.isEmpty();
    }

    public boolean hasParams() {
        return !mParams.isEmpty();
    }

    public boolean hasFiles() {
        return !mFiles.isEmpty();
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, FilePair> getFiles() {
        return mFiles;
    }

    public RequestParams setRetryPolicy(RetryPolicy retryPolicy) {
        this.mRetryPolicy = retryPolicy;
        return this;
    }

    public void setCacheKeyCreator(CacheKeyCreator cacheKeyCreator) {
        this.cacheKeyCreator = cacheKeyCreator;
    }

    public CacheKeyCreator getCacheKeyCreator() {
        return cacheKeyCreator;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }
}
