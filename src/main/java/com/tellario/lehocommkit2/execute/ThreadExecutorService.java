/*
 * Singleton-style executor that runs work on one background HandlerThread, shared by every
 * instance because the thread is static. The thread is started in the static initializer, so each
 * constructor can take its Looper. Commands submitted from that same thread run inline instead of
 * being queued.
 */
package com.tellario.lehocommkit2.execute;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

public final class ThreadExecutorService extends HandlerExecutorServiceImpl {

    private static ThreadExecutorService sInstance;

    public static ThreadExecutorService getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadExecutorService();
        }
        return sInstance;
    }

    private final static HandlerThread handlerThread = new HandlerThread(ThreadExecutorService.class.getSimpleName());

    static {
        // the looper is only available once the thread runs
        handlerThread.start();
    }

    public ThreadExecutorService() {
        super(new Handler(handlerThread.getLooper()));
    }

    @Override
    public void execute(@NonNull Runnable command) {
        // When already on the handler thread, running inline avoids a round trip through the queue
        // and keeps ordering with the caller's current work.
        if (isHandlerThread()) {
            command.run();
        } else {
            super.execute(command);
        }
    }
}
