/*
 * Per-request attempt limits that BasicNetwork consults; retry() either allows another pass or
 * rethrows.
 */
package com.selritra.common.network.volley;

/**
 * How long an attempt may take and whether a failed one is tried again.
 */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
