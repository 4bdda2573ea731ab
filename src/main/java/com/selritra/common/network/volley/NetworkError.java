/*
 * NoConnectionError extends this class, so a handler for NetworkError also receives connection
 * failures.
 */
package com.selritra.common.network.volley;

/**
 * The connection failed while the request was sent or read.
 */
public class NetworkError extends VolleyError {

    public NetworkError() {
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
