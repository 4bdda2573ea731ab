/*
 * Executor bound to the main Looper through a Handler, used for posting work to the UI thread.
 * execute runs the command immediately when isHandlerThread() reports true and otherwise delegates
 * to the superclass.
 */
package com.tellario.lehocommkit2.execute;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

public final class UiThreadExecutorService extends HandlerExecutorServiceImpl {

    private static UiThreadExecutorService sInstance;

    public static UiThreadExecutorService getInstance() {
        if (sInstance == null) {
            sInstance = new UiThreadExecutorService();
        }
        return sInstance;
    }

    public UiThreadExecutorService() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void execute(@NonNull Runnable command) {
        if (isHandlerThread()) {
            command.run();
        } else {
            super.execute(command);
        }
    }
}
