/*
 * Constructors mirror VolleyError's: no argument, the NetworkResponse that failed to parse, or the
 * causing Throwable.
 */
package com.selritra.common.network.volley;

/**
 * The response could not be parsed.
 */
public class ParseError extends VolleyError {

    public ParseError() {
    }

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
