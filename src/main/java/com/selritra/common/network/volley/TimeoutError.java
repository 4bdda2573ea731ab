/*
 * VolleyError subtype that BasicNetwork builds from a SocketTimeoutException before asking the
 * retry policy for another attempt.
 */
package com.selritra.common.network.volley;

/**
 * The connection or the read timed out.
 */
public class TimeoutError extends VolleyError {

    public TimeoutError() {
    }

    public TimeoutError(NetworkResponse response) {
        super(response);
    }

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
