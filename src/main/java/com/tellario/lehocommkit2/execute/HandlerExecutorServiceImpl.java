/*
 * Adapts a Handler to the ExecutorService and ScheduledFuture contracts. execute() posts at once,
 * while schedule() wraps the work in a ScheduledTask and posts it delayed; that task is both the
 * Runnable in the queue and the future handed back. submit() and invokeAll() come from
 * AbstractExecutorService and end in execute(), so they post too. The shutdown methods do nothing;
 * only quit() ends anything.
 */
package com.tellario.lehocommkit2.execute;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * An executor that runs everything on one Handler's thread: execute posts, schedule posts delayed.
 * It never terminates on its own; quit() stops the Handler's looper.
 */
public class HandlerExecutorServiceImpl extends AbstractExecutorService implements HandlerExecutorService {

    private final Handler mHandler;

    public HandlerExecutorServiceImpl(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        // The command runs later on the Handler's thread, even when execute() is called from that
        // thread.
        mHandler.post(command);
    }

    @Override
    public boolean isHandlerThread() {
        return Looper.myLooper() == mHandler.getLooper();
    }

    @Override
    public void quit() {
        // Quitting the looper drops any messages still queued.
        mHandler.getLooper().quit();
    }

    @NonNull
    @Override
    public ScheduledFuture<?> schedule(@NonNull Runnable command, long delay, @NonNull TimeUnit unit) {
        return schedule(Executors.callable(command), delay, unit);
    }

    @NonNull
    @Override
    public <V> ScheduledFuture<V> schedule(@NonNull Callable<V> callable, long delay, @NonNull TimeUnit unit) {
        // Truncates to whole milliseconds; for example, 1500 microseconds becomes 1 ms.
        final long delayMillis = unit.toMillis(delay);
        // uptimeMillis is the clock postDelayed uses, so getDelay tracks when the Handler will
        // actually run the task.
        ScheduledTask<V> task = new ScheduledTask<>(callable, SystemClock.uptimeMillis() + delayMillis);
        mHandler.postDelayed(task, delayMillis);
        return task;
    }

    @NonNull
    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(@NonNull Runnable command, long initialDelay, long period, @NonNull TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(@NonNull Runnable command, long initialDelay, long delay, @NonNull TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void shutdown() {
    }

    @NonNull
    @Override
    public List<Runnable> shutdownNow() {
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, @NonNull TimeUnit unit) {
        return false;
    }

    private final class ScheduledTask<V> extends FutureTask<V> implements ScheduledFuture<V> {

        private final long mRunAtMillis;

        ScheduledTask(Callable<V> callable, long runAtMillis) {
            super(callable);
            mRunAtMillis = runAtMillis;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Removing the message first keeps a canceled task from being dispatched at all;
            // FutureTask's cancel also turns a later run into a no-op.
            mHandler.removeCallbacks(this);
            return super.cancel(mayInterruptIfRunning);
        }

        @Override
        public long getDelay(@NonNull TimeUnit unit) {
            // Negative once the due time has passed.
            return unit.convert(mRunAtMillis - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(@NonNull Delayed other) {
            // Orders by remaining time, so it compares consistently with any Delayed.
            return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
        }
    }
}
