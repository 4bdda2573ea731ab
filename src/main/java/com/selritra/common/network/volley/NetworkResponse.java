/*
 * The two-argument form assumes status 200. Null headers become an immutable empty map, so readers
 * never need a null check but cannot add to it.
 */
package com.selritra.common.network.volley;

import java.util.Collections;
import java.util.Map;

/**
 * A response's status, body and headers as read from the network.
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers);
    }
}
