/*
 * md5 turns any text into a key that checkKey accepts. checkKey rejects anything else, whether
 * given a string or a CacheKey's toString.
 */
package com.selritra.common.network.utils;

import com.selritra.common.network.cache.CacheKey;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Cache keys: they name files in the cache directory, so they are 1 to 120 characters of a-z, 0-9,
 * '_' and '-'.
 */
public final class Keys {

    /**
     * matches() must cover the whole key, so an uppercase letter, any other illegal character, or
     * a 121st character fails.
     */
    private static final Pattern LEGAL_KEY = Pattern.compile("[a-z0-9_-]{1,120}");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Keys() {
    }

    /** The lowercase hex MD5 of the text's UTF-8 bytes, always a legal key. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // A 16-byte MD5 digest gives 32 hex characters.
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The arithmetic shift keeps a negative byte's sign bits, so the mask is needed:
                // byte -1 shifts to -1, is masked to 15 and gives 'f'.
                hex[2 * i] = HEX[(digest[i] >> 4) & 0xf];
                hex[2 * i + 1] = HEX[digest[i] & 0xf];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new AssertionError(e);
        }
    }

    /** The named charset, or UTF-8 when the name is missing or unknown. */
    public static Charset fromCharset(String charsetName) {
        try {
            // A null name throws IllegalArgumentException and an unknown one throws
            // UnsupportedCharsetException. Both are RuntimeExceptions, so both fall back to UTF-8.
            return Charset.forName(charsetName);
        } catch (RuntimeException e) {
            return Charset.forName("UTF-8");
        }
    }

    public static void checkKey(String key) {
        if (key == null || !LEGAL_KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match regex [a-z0-9_-]{1,120}: \"" + key + "\"");
        }
    }

    public static void checkKey(CacheKey key) {
        Verify.checkNotNull(key, "The key can not be NULL.");
        checkKey(key.toString());
    }
}
