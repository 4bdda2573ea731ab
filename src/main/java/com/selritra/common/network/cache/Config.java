/*
 * One line of the cache config file: key, charset name and expiry time.
 */
package com.selritra.common.network.cache;

class Config {

    CacheKey key;
    String charset;
    long cacheTime;

    /**
     * Splits on single spaces; anything other than exactly three fields, a non-numeric time or a
     * rejected key gives null.
     */
    static Config parser(String text) {
        try {
            String[] args = text.split(" ");
            if (args.length == 3) {
                Config config = new Config();
                config.key = new SimpleCacheKey(args[0]);
                config.charset = args[1];
                config.cacheTime = Long.parseLong(args[2]);
                return config;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
