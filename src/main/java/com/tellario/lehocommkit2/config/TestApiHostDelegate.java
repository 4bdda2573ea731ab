/*
 * Fixed test endpoints. host and cdnHost return the same address, and api appends "/s/api" to
 * host(), so overriding host also changes api.
 */
package com.tellario.lehocommkit2.config;

public class TestApiHostDelegate implements ApiHostDelegate {
    public static TestApiHostDelegate create() {
        return new TestApiHostDelegate();
    }

    @Override
    public String api() {
        return host() + "/s/api";
    }

    @Override
    public String cdnHost() {
        return "http://test.appserver.example";
    }

    @Override
    public String host() {
        return "http://test.appserver.example";
    }
}
