/*
 * Fluent request parameter builder layered on RequestParams, adding per-request timeouts, a cache
 * age, a single file and an HTTP method. Each inherited setter is overridden only to return Params
 * so chains keep access to the extra setters. The extra fields are package-private or
 * package-read, so other classes in this package read them when building the request.
 */
package com.tellario.lehocommkit2.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tellario.lehocommkit2.utils.Preconditions;
import com.selritra.common.network.FilePair;
import com.selritra.common.network.RequestParams;
import com.selritra.common.network.volley.RetryPolicy;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class Params extends RequestParams {

    public static Params create() {
        return new Params();
    }

    @NonNull
    @Override
    public Params header(@NonNull String key, @NonNull Object value) {
        super.header(key, value);
        return this;
    }

    @NonNull
    @Override
    public Params headers(@NonNull Map<? extends String, ? extends String> params) {
        super.headers(params);
        return this;
    }

    @NonNull
    @Override
    public Params add(@NonNull String key, @NonNull Object value) {
        super.add(key, value);
        return this;
    }

    @NonNull
    @Override
    public Params add(@NonNull Map<? extends String, ? extends String> params) {
        super.add(params);
        return this;
    }

    @NonNull
    @Override
    public Params put(@NonNull String key, @NonNull File value) {
        super.put(key, value);
        return this;
    }

    @NonNull
    @Override
    public Params put(@NonNull String key, @NonNull FilePair value) {
        super.put(key, value);
        return this;
    }

    @NonNull
    @Override
    public Params put(@NonNull Map<? extends String, ? extends File> params) {
        super.put(params);
        return this;
    }

    /**
     * Retry policy is not configurable here; any call throws UnsupportedOperationException.
     */
    @Override
    public RequestParams setRetryPolicy(RetryPolicy retryPolicy) {
        throw new UnsupportedOperationException();
    }

    /**
     * All three timeouts are stored in milliseconds and default to 10000, that is 10 seconds.
     */
    int readTimeout = 10000;
    int connectTimeout = 10000;
    int writeTimeout = 10000;

    /**
     * The unit is converted to milliseconds then narrowed to int, e.g. 30 SECONDS becomes 30000;
     * only results up to Integer.MAX_VALUE stay unchanged.
     */
    public Params readTimeout(int timeout, TimeUnit unit) {
        this.readTimeout = (int) unit.toMillis(timeout);
        return this;
    }

    public Params connectTimeout(int timeout, TimeUnit unit) {
        this.connectTimeout = (int) unit.toMillis(timeout);
        return this;
    }

    public Params writeTimeout(int timeout, TimeUnit unit) {
        this.writeTimeout = (int) unit.toMillis(timeout);
        return this;
    }

    /**
     * Defaults to 0 until cache is called.
     */
    private long cacheMillisecond;

    /**
     * A bare value is taken as milliseconds.
     */
    public Params cache(long maxAge) {
        return cache(maxAge, TimeUnit.MILLISECONDS);
    }

    public Params cache(long maxAge, TimeUnit unit) {
        this.cacheMillisecond = unit.toMillis(maxAge);
        return this;
    }

    /**
     * Single file field set through file(...), separate from the multipart files added with put.
     */
    File file;

    public Params file(String path) {
        return this.file(new File(path));
    }

    public Params file(File file) {
        this.file = file;
        return this;
    }

    /**
     * Defaults to POST; method(...) stores a new value only after checking it is neither null nor
     * empty.
     */
    String method = "POST";

    public Params method(String method) {
        Preconditions.checkArgument(!TextUtils.isEmpty(method));
        this.method = method;
        return this;
    }

    @Override
    public Map<String, String> getHeaders() {
        return super.getHeaders();
    }

    @Override
    public Map<String, String> getParams() {
        return super.getParams();
    }

    @Override
    public Map<String, FilePair> getFiles() {
        return super.getFiles();
    }

    long getCacheMillisecond() {
        return cacheMillisecond;
    }
}
