/*
 * Each call turns a Request into an OkHttp call, runs it on the calling thread, and wraps the
 * status, headers and body stream in a BasicHttpResponse. Every status, 4xx and 5xx included,
 * comes back as a response.
 */
package com.selritra.common.network.volley;

import com.selritra.common.network.http.BasicHttpEntity;
import com.selritra.common.network.http.BasicHttpResponse;
import com.selritra.common.network.http.EmptyInputStream;
import com.selritra.common.network.http.HttpResponse;
import com.selritra.common.network.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Sends requests with OkHttp 3: GET params go into the query, other methods send getBody() with
 * getBodyContentType(), and each attempt uses the request's current timeout.
 */
public class OkHttpStack implements HttpStack {

    private final OkHttpClient mClient;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // newBuilder derives a client that shares mClient's connection pool and dispatcher and
        // changes only the timeouts. A retry whose policy lengthened the timeout therefore gets
        // the longer one.
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // The copy lets additionalHeaders override same-named request headers without touching the
        // request's own map. The map holds one value per name, so addHeader adds each name once.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // HttpUrl.get throws IllegalArgumentException for a URL OkHttp cannot parse, before
        // anything is sent.
        HttpUrl.Builder url = HttpUrl.get(request.getUrl()).newBuilder();
        switch (request.getMethod()) {
            case Request.Method.GET:
                // getParams is protected and is reachable here only because this class shares
                // Request's package. addQueryParameter encodes each name and value.
                Map<String, String> params = request.getParams();
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        url.addQueryParameter(param.getKey(), param.getValue());
                    }
                }
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.POST:
                // OkHttp rejects POST, PUT and PATCH without a body, which is why body() falls
                // back to an empty array.
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            case Request.Method.PATCH:
                builder.patch(body(request));
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            default:
                // DEPRECATED_GET_OR_POST lands here. With a body it is sent as POST, and without
                // one the builder keeps its default GET.
                byte[] body = request.getBody();
                if (body != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), body));
                }
                break;
        }
        okhttp3.Response okResponse = client.newCall(builder.url(url.build()).build()).execute();
        BasicHttpResponse response = new BasicHttpResponse();
        response.setResponseCode(okResponse.code());
        for (String name : okResponse.headers().names()) {
            for (String value : okResponse.headers(name)) {
                response.addHeader(name, value);
            }
        }
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody responseBody = okResponse.body();
        // The byte stream is handed on unread and unclosed, so whoever reads the entity must close
        // it to release the connection.
        entity.setContent(responseBody == null ? EmptyInputStream.INSTANCE : responseBody.byteStream());
        // OkHttp reports -1 for an unknown length, which matches HttpEntity's convention.
        entity.setContentLength(responseBody == null ? 0 : responseBody.contentLength());
        response.setEntity(entity);
        return response;
    }

    /** The body is built before its type is asked for: a multipart body sets its type as it is built. */
    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // MediaType.parse returns null for a type it cannot read, and the body is then sent
        // without a Content-Type.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);
    }
}
