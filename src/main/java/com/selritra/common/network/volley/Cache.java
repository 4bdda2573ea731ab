/*
 * Entry is a plain mutable holder. responseHeaders starts as the shared immutable empty map, so
 * assign a new map rather than putting into it.
 */
package com.selritra.common.network.volley;

import java.util.Collections;
import java.util.Map;

/**
 * What a response says about caching it. The queue keeps no cache of its own: responses are stored
 * by the client's own cache (com.selritra.common.network.cache).
 */
public interface Cache {

    class Entry {
        public byte[] data;
        public String etag;
        /** Epoch milliseconds until which the response may be used without asking the server. */
        public long ttl;
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
