/*
 * The retry count and the current timeout are fields that change with every retry, so each request
 * needs its own instance.
 */
package com.selritra.common.network.volley;

/**
 * A number of retries, each with the timeout grown by the backoff multiplier: 10000 ms with a
 * multiplier of 1 gives 10000 ms, then 20000 ms.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 2500;

    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // The count and the timeout grow even on the failure that ends retrying. With Request's
        // default (2500, 1, 1f), the first failure gives count 1 and 5000 ms for a second attempt.
        // The second failure gives count 2, which is above 1, so the error is rethrown.
        mCurrentRetryCount++;
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}
