/*
 * Collects the settings for a NetworkClient: cache, HTTP stack, converter, default cache directory
 * and Context. They sit in package-visible fields that the NetworkClient constructor reads from
 * this builder. Every setter returns the builder for chaining.
 */
package com.selritra.common.network;

import android.content.Context;

import com.selritra.common.network.cache.Cache;
import com.selritra.common.network.volley.toolbox.HttpStack;

public class NetworkBuilder {
    Cache cache;
    HttpStack httpStack;
    Converter converter;
    String defaultCacheDir;
    Context context;

    /**
     * Package-private, so only code in this package can create a builder.
     */
    NetworkBuilder(Context context) {
        this.context = context;
    }

    public NetworkBuilder setCache(Cache cache) {
        this.cache = cache;
        return this;
    }

    public NetworkBuilder setHttpStack(HttpStack stack) {
        this.httpStack = stack;
        return this;
    }

    public NetworkBuilder setConverter(Converter converter) {
        this.converter = converter;
        return this;
    }

    public NetworkBuilder setDefaultCacheDir(String dir) {
        defaultCacheDir = dir;
        return this;
    }

    public NetworkClient build() {
        // Each call builds a new client from the current field values.
        return new NetworkClient(this);
    }
}
