/*
 * VolleyError subtype for error statuses; BasicNetwork retries it for 5xx and throws it at once
 * for other 4xx.
 */
package com.selritra.common.network.volley;

/**
 * The server answered with an error status.
 */
public class ServerError extends VolleyError {

    public ServerError() {
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError(Throwable cause) {
        super(cause);
    }
}
