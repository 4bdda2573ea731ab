/*
 * Callback point where dispatch threads hand over each request's parsed result or failure.
 */
package com.selritra.common.network.volley;

/**
 * Hands a parsed response or an error to its request.
 */
public interface ResponseDelivery {

    void postResponse(Request<?> request, Response<?> response);

    void postError(Request<?> request, VolleyError error);
}
