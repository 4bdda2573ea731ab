/*
 * Process-wide pair of a cached background pool and a main-looper poster, reached through
 * getDefault(); no method here shuts either one down.
 */
package com.tellario.lehocommkit2.component;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the kit's background threads and posts work to the main thread.
 */
public final class ThreadHelper {

    private static final ThreadHelper DEFAULT = new ThreadHelper();

    /**
     * The cached pool starts a thread for each concurrent task and reuses idle ones.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory());
    private final HandlerPoster mPoster = new HandlerPoster(Looper.getMainLooper());

    public static ThreadHelper getDefault() {
        return DEFAULT;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mPoster.postDelayed(runnable, delayMillis);
    }
}
