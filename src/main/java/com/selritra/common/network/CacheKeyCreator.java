/*
 * Builds the string that identifies a request for caching: method, a colon, the URL, a question
 * mark, then each plain param as URL-encoded key=value followed by an ampersand. Keys in the
 * ignore list are skipped. For example, method 0, URL /a and params {id=5, _time=9} give
 * "0:/a?id=5&".
 */
package com.selritra.common.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

public class CacheKeyCreator {
    private final String[] IGNORE_KEYS;

    public CacheKeyCreator() {
        // By default "_sign" and "_time" are left out, so requests that differ only in those
        // values share one key.
        this("_sign", "_time");
    }

    public CacheKeyCreator(String... ignoreKeys) {
        IGNORE_KEYS = ignoreKeys;
    }

    public String create(BasicRequest<?> request, RequestParams params) {
        StringBuilder creator = new StringBuilder();
        creator.append(request.getMethod())
                .append(':')
                .append(request.getUrl())
                .append('?');
        // UTF-8 is a standard charset, so the catch should not run; if it did, the partly built
        // key would be returned.
        try {
            if (null != params) {
                // Entries are appended in the params map's iteration order, so the key repeats
                // only if that order does.
                for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                    // The match is exact and case-sensitive, and a null param value makes
                    // URLEncoder throw out of create.
                    if (!Arrays.asList(IGNORE_KEYS).contains(entry.getKey())) {
                        creator.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                                .append('&');
                    }
                }

            }
        } catch (UnsupportedEncodingException ignored) {

        }
        return creator.toString();
    }
}
