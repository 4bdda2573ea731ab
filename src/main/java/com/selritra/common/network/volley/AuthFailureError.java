/*
 * Each constructor passes its NetworkResponse or cause straight to VolleyError, and the
 * no-argument one carries neither.
 */
package com.selritra.common.network.volley;

/**
 * The server refused the credentials (401 or 403), or a request could not build its auth headers.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
