/*
 * Thread factory for the kit that names threads "LehoCommonsKit #1", "#2" and so on, and logs each
 * new thread.
 */
package com.tellario.lehocommkit2.component;

import android.support.annotation.NonNull;

import com.tellario.lehocommkit2.utils.KitLog;

import java.util.concurrent.atomic.AtomicInteger;

public class ThreadFactory implements java.util.concurrent.ThreadFactory{

    private static final boolean DEBUG = true;
    private static final String LOG_TAG = "ThreadFactory:";

    /**
     * Atomic, so concurrent calls still get unique numbers starting at 1.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(@NonNull Runnable r) {
        String threadName = "LehoCommonsKit"+" #"+mCount.getAndIncrement();
        Thread thread = new Thread(r,threadName);
        KitLog.i(LOG_TAG,"The 'ThreadFactory' new thread .[",threadName,"]");
        return thread;
    }
}
