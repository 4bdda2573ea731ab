/*
 * Counts from a start value toward an end value by a fixed step, one step per delay, posting an
 * inner Runnable to a Handler that runs on the main looper unless another Handler is given. start
 * posts the first tick. Each tick checks the pause and cancel flags, reports onFinish once the end
 * is reached or passed, and otherwise reports onStart on the first step, moves the count, reports
 * onCountdown and posts itself again. pause and cancel remove the waiting tick, and reset puts the
 * count back at the start value.
 */
package com.tellario.lehocommkit2.component;

import android.os.Handler;
import android.os.Looper;

import com.tellario.lehocommkit2.utils.Preconditions;

public final class CounterComponent {
    private static final String TAG           = "CounterComponent";

    /**
     * Held by each tick while it reads and changes the count and the flags, so callbacks also run
     * inside it.
     */
    private final Object        mLock         = new Object();

    private final Counter       mCounter      = new Counter();

    private final Handler       mHandler;

    /**
     * Checked at the top of each tick; a tick that sees it returns without posting again, which
     * ends the chain.
     */
    private boolean             mCancel;

    private boolean             mPause;

    private final int           mStartValue;

    private final int           mEndValue;

    private final int           mOffset;

    private long                mDelayed;

    /**
     * The value reported as "currentCount" by the last onCountdown; it starts at the start value.
     */
    private int                 mCurrentCount;

    private final Callback      mCallback;

    /**
     * Counts down by 1 each second to 0. With startValue 3 the ticks report 3→2, 2→1 and 1→0, and
     * a fourth tick reports onFinish; startValue must be above 0 or the checks below reject it.
     */
    public CounterComponent(int startValue, Callback callback) {
        this(startValue, 0, -1, 1000, callback);
    }

    public CounterComponent(int startValue, int endValue, int offset, long delayedMillis, Callback callback) {
        this(startValue, endValue, offset, delayedMillis, callback, new Handler(Looper.getMainLooper()));
    }

    public CounterComponent(int startValue, int endValue, int offset, long delayedMillis, Callback callback, Handler handler) {
        // Rejects equal bounds, a zero step, a delay of zero or less, and a null callback or
        // handler.
        Preconditions.checkArgument(startValue != endValue && offset != 0 && delayedMillis > 0 && callback != null && handler != null);
        // The step must point from start toward end, so the count can reach the end.
        Preconditions.checkArgument(startValue > endValue && offset < 0 || endValue > startValue && offset > 0, "start > end && offset < 0 || end > start && offset > 0");
        this.mStartValue = startValue;
        this.mEndValue = endValue;
        this.mOffset = offset;
        this.mDelayed = delayedMillis;
        this.mCallback = callback;
        this.mHandler = handler;
        reset();
    }


    /**
     * start counter
     */
    public void start() {
        if (mCancel) throw new IllegalStateException("CounterComponent is canceled,your must call reset();");
        // Resuming after pause keeps the current count rather than starting over.
        if (mPause) mPause = false;
        // The first tick comes after one full delay, not immediately. A tick already waiting is
        // dropped, so a counter started twice still runs one chain.
        mHandler.removeCallbacks(mCounter);
        mHandler.postDelayed(mCounter, mDelayed);
    }

    /**
     * pause counter;
     */
    public void pause() {
        mPause = true;
        mHandler.removeCallbacks(mCounter);
    }

    /**
     * cancel counter.cancel == pause+reset
     */
    public void cancel() {
        mCancel = true;
        mHandler.removeCallbacks(mCounter);
        reset();
    }


    /**
     * reset current count and state
     */
    public void reset() {
        this.mCurrentCount = mStartValue;
        this.mCancel = false;
        this.mPause = false;
    }


    private class Counter implements Runnable {

        @Override
        public void run() {
            synchronized (mLock) {
                if (mCancel || mPause) return;
                // The test uses <= and >= so a step that jumps past the end still finishes. For 0
                // to 10 by 3 the ticks report 0→3, 3→6, 6→9 and 9→12, and the next tick reports
                // onFinish at 12.
                if ((mStartValue > mEndValue && mCurrentCount <= mEndValue) || (mEndValue > mStartValue && mCurrentCount >= mEndValue)) {
                    mCallback.onFinish(CounterComponent.this);
                    mHandler.removeCallbacks(this);
                    return;
                }
                // Fires only while the count still equals the start value, so a counter resumed
                // after pause does not report onStart again.
                if (mCurrentCount == mStartValue) mCallback.onStart(CounterComponent.this);
                int old = mCurrentCount;
                mCurrentCount += mOffset;
                mCallback.onCountdown(CounterComponent.this, old, mCurrentCount);
                mHandler.postDelayed(this, mDelayed);
            }
        }
    }


    public static interface Callback {

        /**
         * countdown is start,this callback invoker at counter start.
         */
        void onStart(CounterComponent counter);

        /**
         * countdown,that is current count is change
         */
        void onCountdown(CounterComponent counter, int old, int currentCount);

        /**
         * countdown is finish,this callback invoker at current count reaches end count.
         */
        void onFinish(CounterComponent counter);
    }
}
