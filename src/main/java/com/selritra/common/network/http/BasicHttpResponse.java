/*
 * Mutable response holder with a status code, an entity and an ordered header list that allows
 * repeated names. Header lookup and removal by name ignore case, and getHeaders returns an array
 * copy of the current list.
 */
package com.selritra.common.network.http;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求response
 */
public class BasicHttpResponse implements HttpResponse {

    private static final String TAG = BasicHttpResponse.class.getSimpleName();

    /** Header列表 */
    private List<Header> mHeaders = new ArrayList<>();
    /** HttpEntity */
    private HttpEntity mHttpEntity;
    /** 请求响应码 */
    private int mResponseCode;

    @Override
    public HttpEntity getEntity() {
        return mHttpEntity;
    }

    @Override
    public void setEntity(HttpEntity httpEntity) {
        this.mHttpEntity = httpEntity;
    }

    @Override
    public int getResponseCode() {
        // Returns 0 until setResponseCode is called.
        return mResponseCode;
    }

    @Override
    public void setResponseCode(int code) {
        this.mResponseCode = code;
    }

    @Override
    public void addHeader(Header header) {
        // No de-duplication: adding the same name twice keeps both entries.
        mHeaders.add(header);
    }

    @Override
    public void addHeader(String name, String value) {
        addHeader(new BasicHeader(name, value));
    }

    @Override
    public boolean containsHeader(String name) {
        // Null or empty names never match.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (Header header : mHeaders) {
            if (name.equalsIgnoreCase(header.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeHeader(Header header) {
        // Removes the first element equal to the given header, as judged by the Header
        // implementation's equals.
        mHeaders.remove(header);
    }

    @Override
    public void removeHeader(String name) {
        // Removes only the first header whose name matches, ignoring case; with two Set-Cookie
        // entries, one call leaves one of them.
        if (containsHeader(name)) {
            Header removedHeader = null;
            for (Header header : mHeaders) {
                if (name.equalsIgnoreCase(header.getName())) {
                    removedHeader = header;
                    break;
                }
            }
            if (removedHeader != null) {
                removeHeader(removedHeader);
            }
        }
    }

    @Override
    public Header[] getHeaders() {
        // Builds a new array on each call, so changing it does not alter the stored headers.
        return mHeaders.toArray(new Header[mHeaders.size()]);
    }
}
