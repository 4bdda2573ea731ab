package com.selritra.common.network.http;

import java.io.IOException;

/**
 * Signals that a timeout has occurred on a socket connect, specifically to indicate that the
 * failure occurred while the socket was trying to connect.
 */
public class ConnectTimeoutException extends IOException {

    /**
     * Creates a ConnectTimeoutException with no message
     */
    public ConnectTimeoutException() {
    }

    /**
     * Creates a ConnectTimeoutException with the given detail message
     *
     * @param message What occurred
     */
    public ConnectTimeoutException(String message) {
        // As an IOException, this is caught by any IOException handler around the connect.
        super(message);
    }

    /**
     * Creates a ConnectTimeoutException with the given detail message and cause
     *
     * @param message The detail message
     * @param cause the cause (which is saved for later retrieval by getCause method)
     */
    public ConnectTimeoutException(String message, Throwable cause) {
        // The given message is kept; the cause does not replace it.
        super(message, cause);
    }

    /**
     * Constructs a new {@code ConnectTimeoutException} with the {@code Throwable} as the cause.
     *
     * @param cause The throwable causing this exception
     */
    public ConnectTimeoutException(Throwable cause) {
        // The detail message becomes cause.toString(), or null when cause is null.
        super(cause);
    }

}
