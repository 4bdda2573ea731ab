/*
 * Base checked exception of the request pipeline. Each constructor sets networkResponse exactly
 * once, so it is non-null only when the error was built from a response.
 */
package com.selritra.common.network.volley;

/**
 * A failed request; networkResponse is the response that came back, if any.
 */
public class VolleyError extends Exception {

    /**
     * Null for the message and cause constructors; otherwise it holds the status, body and headers
     * that came back.
     */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
