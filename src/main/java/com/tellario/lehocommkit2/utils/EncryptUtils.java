/*
 * Exposes MD5 hashing of a string by returning the result of MD5Utils.md5Hex for it.
 */
package com.tellario.lehocommkit2.utils;

public final class EncryptUtils {

    private EncryptUtils() {
        throw new AssertionError("no instance");
    }

    public static String encryptMD5ToString(String data) {
        return MD5Utils.md5Hex(data);
    }
}
