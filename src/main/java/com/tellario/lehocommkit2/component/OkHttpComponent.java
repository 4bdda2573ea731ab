/*
 * Holds one process-wide OkHttpClient with an 8 MiB disk cache and 15 second connect and 30 second
 * read and write timeouts. init must run before client, cloneClient or newBuilder, which throw
 * until it has.
 */
package com.tellario.lehocommkit2.component;

import android.content.Context;

import com.tellario.lehocommkit2.utils.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpComponent {

    private static final boolean DEBUG = true;
    private static final String LOG_TAG = "OkHttpComponent:";

    private static final String CACHE_DIR_NAME = "ok-http";
    private static final long CACHE_SIZE = 8 * 1024 * 1024;  // 8M
    private static OkHttpClient sOkHttpClient;

    private static final long CONNECT_TIMEOUT = TimeUnit.SECONDS.toMillis(15);
    private static final long READ_TIMEOUT = TimeUnit.SECONDS.toMillis(30);
    private static final long WRITE_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

    /**
     * Double-checked locking, so only the first call builds the client and later calls do nothing.
     */
    public static void init(Context context) {
        if (sOkHttpClient == null) {
            synchronized (OkHttpComponent.class) {
                if (sOkHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // cache
                    File cacheDir = FileUtils.mkdirs(FileManager.get().getCacheDirFile(), CACHE_DIR_NAME);
                    Cache cache = new Cache(cacheDir, CACHE_SIZE);
                    builder.cache(cache);

                    builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
                    builder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
                    builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
                    sOkHttpClient = builder.build();
                }
            }
        }
    }

    public static OkHttpClient client() {
        if (null == sOkHttpClient) {
            throw new RuntimeException("The OkHttpComponent not initialize . ");
        }
        return sOkHttpClient;
    }

    /**
     * OkHttp's newBuilder shares the connection pool and dispatcher with the base client, so
     * per-use changes need no new pools.
     */
    public static OkHttpClient cloneClient(){
        return newBuilder().build();
    }

    public static OkHttpClient.Builder newBuilder() {
        return client().newBuilder();
    }

}
