/*
 * One-shot transport: it sends the request with its own headers plus additionalHeaders and returns
 * the status, the headers and an unread entity that BasicNetwork drains.
 */
package com.selritra.common.network.volley.toolbox;

import com.selritra.common.network.http.HttpResponse;
import com.selritra.common.network.volley.AuthFailureError;
import com.selritra.common.network.volley.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Sends one HTTP request and returns the response with its body still to be read.
 */
public interface HttpStack {
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
