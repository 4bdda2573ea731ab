/*
 * As a subclass of NetworkError, it must be caught before NetworkError when the two are handled
 * separately.
 */
package com.selritra.common.network.volley;

/**
 * No connection to the server could be made.
 */
public class NoConnectionError extends NetworkError {

    public NoConnectionError() {
    }

    public NoConnectionError(NetworkResponse response) {
        super(response);
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
