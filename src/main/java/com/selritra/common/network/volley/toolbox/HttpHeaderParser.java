/*
 * Static helpers over a response's header map. parseCharset pulls the charset parameter out of
 * Content-Type, charsetHeader builds a map that parseCharset reads back, and parseCacheHeaders
 * fills a Cache.Entry with the body, headers, ETag and an expiry time.
 */
package com.selritra.common.network.volley.toolbox;

import com.selritra.common.network.volley.Cache;
import com.selritra.common.network.volley.NetworkResponse;

import java.util.Collections;
import java.util.Map;

/**
 * Reads the charset and the caching headers of a response.
 */
public class HttpHeaderParser {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /** The charset of the Content-Type header, or defaultCharset when it names none. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        // The lookup uses the exact key, so a lower-case "content-type" matches only if the map
        // itself ignores case.
        String contentType = headers == null ? null : headers.get(HEADER_CONTENT_TYPE);
        if (contentType != null) {
            // For "text/html; charset=UTF-8", the second part trims to charset=UTF-8 and "UTF-8"
            // is returned; a part without "=" is skipped.
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return defaultCharset;
    }

    /** Headers that parseCharset reads back as the given charset. */
    public static Map<String, String> charsetHeader(String charset) {
        return Collections.singletonMap(HEADER_CONTENT_TYPE, "text/plain; charset=" + charset);
    }

    /** The response's ETag and how long its Cache-Control max-age lets it be used (none for no-cache or no-store). */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.etag = response.headers.get("ETag");
        long maxAgeSeconds = 0;
        String cacheControl = response.headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                // no-cache or no-store wins and stops the scan, even when a max-age token came
                // before it.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    maxAgeSeconds = 0;
                    break;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAgeSeconds = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        maxAgeSeconds = 0;
                    }
                }
            }
        }
        // Example: max-age=60 gives a ttl of now + 60000 ms; with no usable max-age the ttl is now
        // itself.
        entry.ttl = System.currentTimeMillis() + maxAgeSeconds * 1000;
        return entry;
    }
}
