package com.selritra.common.network.exception;

import com.selritra.common.network.volley.AuthFailureError;
import com.selritra.common.network.volley.NetworkError;
import com.selritra.common.network.volley.NoConnectionError;
import com.selritra.common.network.volley.ParseError;
import com.selritra.common.network.volley.ServerError;
import com.selritra.common.network.volley.TimeoutError;

/**
 * Unchecked, so it can be passed to Callback.onError or thrown without declaring it.
 */
public class NetworkException extends RuntimeException {
    private static final String TAG = NetworkException.class.getSimpleName();

    public enum Kind {
        /** No connection. */
        NO_CONNECTION,
        /**
         * A connection to the server was made and a response was received, however there was an error
         * with the network (broken socket, lower layers raising exceptions, etc.)
         */
        NETWORK_ERROR,
        /** Server responded with an error. */
        SERVER_ERROR,
        /** Server timeout. */
        TIMEOUT_ERROR,
        /** Error while parsing the response. */
        PARSER_ERROR,
        /** AuthFailure for current network */
        AUTH_ERROR,
        /** Any error not handled by the above cases. */
        UNKNOWN
    }

    /**
     * Null when built without a message, as by convert; mKind is set by every constructor.
     */
    public String mMessage;
    public Kind mKind;

    public NetworkException(Kind kind) {
        mKind = kind;
    }

    public NetworkException(Kind kind, String message) {
        super(message);
        mMessage = message;
        mKind = kind;
    }

    public NetworkException(Kind kind, String message, Throwable throwable) {
        super(message, throwable);
        this.mMessage = message;
        this.mKind = kind;
    }

    public NetworkException(Kind kind, Throwable throwable) {
        super(throwable);
        mKind = kind;
    }

    public static NetworkException convert(Throwable error) {
        Kind kind;
        // The first match wins, so a class must be tested before any of its supertypes, or it
        // would be reported under the wider kind.
        if (error instanceof NoConnectionError) kind = Kind.NO_CONNECTION;
        else if (error instanceof NetworkError) kind = Kind.NETWORK_ERROR;
        else if (error instanceof ServerError) kind = Kind.SERVER_ERROR;
        else if (error instanceof TimeoutError) kind = Kind.TIMEOUT_ERROR;
        else if (error instanceof ParseError) kind = Kind.PARSER_ERROR;
        else if (error instanceof AuthFailureError) kind = Kind.AUTH_ERROR;
        else kind = Kind.UNKNOWN;
        // The original error is kept as the cause.
        return new NetworkException(kind, error);
    }
}
