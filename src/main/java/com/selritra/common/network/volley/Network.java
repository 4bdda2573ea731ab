/*
 * performRequest returns only after the response has been read, so it blocks its calling thread.
 */
package com.selritra.common.network.volley;

/**
 * Sends a request and reads its whole response, retrying as the request's RetryPolicy allows.
 */
public interface Network {
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
