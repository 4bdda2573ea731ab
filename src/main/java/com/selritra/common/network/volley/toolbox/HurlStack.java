/*
 * Maps a Request onto a fresh HttpURLConnection. It picks the verb, decides whether a body is
 * sent, applies timeouts and headers and writes the body. It then copies the status and headers
 * into a BasicHttpResponse whose entity wraps the still-open response stream.
 */
package com.selritra.common.network.volley.toolbox;

import com.selritra.common.network.http.BasicHttpEntity;
import com.selritra.common.network.http.BasicHttpResponse;
import com.selritra.common.network.http.EmptyInputStream;
import com.selritra.common.network.http.HttpResponse;
import com.selritra.common.network.volley.AuthFailureError;
import com.selritra.common.network.volley.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends requests with HttpURLConnection, the body as getBody() with getBodyContentType(); a request
 * without a body carries its params in the query.
 */
public class HurlStack implements HttpStack {

    /**
     * METHODS[method] picks the verb by position, so this order must match the Request.Method
     * values.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int method = request.getMethod();
        // GET, DELETE and HEAD never send a body; for other methods a null getBody() also means
        // the params go in the URL.
        byte[] body = method == Request.Method.GET || method == Request.Method.DELETE || method == Request.Method.HEAD
                ? null : request.getBody();
        String url = body == null ? request.getUrlWithParams() : request.getUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The same timeout bounds both connecting and each read; a SocketTimeoutException from
        // either reaches BasicNetwork as a TimeoutError.
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        connection.setUseCaches(false);
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // An additional header overrides a request header with the identical key.
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        // The deprecated method becomes POST when a body exists and GET otherwise.
        connection.setRequestMethod(method == Request.Method.DEPRECATED_GET_OR_POST
                ? (body != null ? "POST" : "GET") : METHODS[method]);
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getBodyContentType());
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        int code = connection.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse();
        response.setResponseCode(code);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The null key holds the HTTP status line, which is not a header.
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
        }
        // For error statuses the body comes from getErrorStream, which may be null;
        // EmptyInputStream is then used, so readers never see null.
        InputStream content = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(content == null ? EmptyInputStream.INSTANCE : content);
        // This is -1 when the server sends no length.
        entity.setContentLength(connection.getContentLength());
        response.setEntity(entity);
        return response;
    }
}
