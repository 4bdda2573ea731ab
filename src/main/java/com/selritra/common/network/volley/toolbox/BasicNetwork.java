/*
 * Turns one request into a NetworkResponse by looping over attempts. Each pass calls the
 * HttpStack, copies the headers, reads the whole body and returns on a 2xx status. Any other
 * status is raised as an IOException so that one catch block can classify it. Retryable failures
 * go to the request's RetryPolicy, whose retry() either returns, letting the loop try again, or
 * throws, which ends it. A failure with no response at all ends the loop at once as a
 * NoConnectionError.
 */
package com.selritra.common.network.volley.toolbox;

import com.selritra.common.network.http.Header;
import com.selritra.common.network.http.HttpEntity;
import com.selritra.common.network.http.HttpResponse;
import com.selritra.common.network.volley.AuthFailureError;
import com.selritra.common.network.volley.Network;
import com.selritra.common.network.volley.NetworkError;
import com.selritra.common.network.volley.NetworkResponse;
import com.selritra.common.network.volley.NoConnectionError;
import com.selritra.common.network.volley.Request;
import com.selritra.common.network.volley.ServerError;
import com.selritra.common.network.volley.TimeoutError;
import com.selritra.common.network.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends a request through the HttpStack and reads its body through BasicHttpEntityWrapper, so the
 * request hears of the download's progress. Timeouts, auth failures (401, 403) and server errors
 * (5xx) are tried again as the request's RetryPolicy allows.
 */
public class BasicNetwork implements Network {

    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // The loop is left only by returning a 2xx response or by an exception; an
        // AuthFailureError thrown by the stack itself propagates without a retry.
        while (true) {
            // Reset on every pass so the catch block can tell a failed connection (null) from a
            // bad status.
            NetworkResponse networkResponse = null;
            try {
                HttpResponse httpResponse = mHttpStack.performRequest(request, Collections.<String, String>emptyMap());
                int statusCode = httpResponse.getResponseCode();
                // Case-insensitive, so "etag" and "ETag" land on one key; a repeated header keeps
                // only its last value.
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Header header : httpResponse.getHeaders()) {
                    headers.put(header.getName(), header.getValue());
                }
                // A missing entity yields an empty body rather than null.
                byte[] data = httpResponse.getEntity() == null ? new byte[0] : entityToBytes(request, httpResponse.getEntity());
                networkResponse = new NetworkResponse(statusCode, data, headers);
                if (statusCode >= 200 && statusCode <= 299) {
                    return networkResponse;
                }
                // Caught just below; the status stays in networkResponse so it can be classified.
                throw new IOException("HTTP " + statusCode);
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new TimeoutError(e));
            } catch (IOException e) {
                if (networkResponse == null) {
                    throw new NoConnectionError(e);
                }
                int statusCode = networkResponse.statusCode;
                // For example, a 503 is retried as a ServerError, a 404 throws a ServerError at
                // once, and a 304 throws a NetworkError.
                if (statusCode == 401 || statusCode == 403) {
                    request.getRetryPolicy().retry(new AuthFailureError(networkResponse));
                } else if (statusCode >= 500) {
                    request.getRetryPolicy().retry(new ServerError(networkResponse));
                } else if (statusCode >= 400) {
                    throw new ServerError(networkResponse);
                } else {
                    throw new NetworkError(networkResponse);
                }
            }
        }
    }

    private static byte[] entityToBytes(Request<?> request, HttpEntity entity) throws IOException {
        BasicHttpEntityWrapper wrapper = new BasicHttpEntityWrapper(request);
        wrapper.setContentLength(entity.getContentLength());
        wrapper.setContent(entity.getContent());
        InputStream in = wrapper.getContent();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
