/*
 * Stand-in for net.soulwolf.observable (not served here): runs an OnSubscribeImpl's execute() on a
 * background thread and hands its outcome to a SubscriberHandler on the main thread.
 */
package net.soulwolf.observable;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Observable<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OnSubscribeImpl<T> mOnSubscribe;

    private Observable(OnSubscribeImpl<T> onSubscribe) {
        mOnSubscribe = onSubscribe;
    }

    public static <T> Observable<T> create(OnSubscribeImpl<T> onSubscribe) {
        return new Observable<>(onSubscribe);
    }

    /** onStart runs at once when called on the main thread; everything after it is posted there. */
    public void subscribe(final SubscriberHandler<T> handler) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        T result = null;
                        Throwable error = null;
                        try {
                            result = mOnSubscribe.execute();
                        } catch (Throwable e) {
                            error = e;
                        }
                        final T value = result;
                        final Throwable failure = error;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                deliver(handler, value, failure);
                            }
                        });
                    }
                });
            }
        });
    }

    private static <T> void deliver(SubscriberHandler<T> handler, T value, Throwable failure) {
        try {
            if (failure != null) {
                handler.onError(failure);
            } else {
                try {
                    handler.onSuccess(value);
                } catch (Exception e) {
                    handler.onError(e);
                }
            }
        } finally {
            handler.onFinally(value);
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
