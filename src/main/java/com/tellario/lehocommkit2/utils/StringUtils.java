/*
 * Two string helpers: one trims a set of characters from the end of a string, and one writes bytes
 * as lowercase hex through the HEX digit table.
 */
package com.tellario.lehocommkit2.utils;

public final class StringUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtils() {
        throw new AssertionError("no instance");
    }

    /** Strips any of chars from the end of s, for example ("http://a.b//", "/") gives "http://a.b". */
    public static String rstrip(String s, String chars) {
        if (s == null || chars == null) {
            // A null s or null chars returns s unchanged.
            return s;
        }
        int end = s.length();
        // chars is a set, not a suffix: ("abc;,;", ";,") gives "abc", and a string made only of
        // those characters becomes "".
        while (end > 0 && chars.indexOf(s.charAt(end - 1)) >= 0) {
            end--;
        }
        return s.substring(0, end);
    }

    /** Lowercase hex, two digits a byte. */
    public static String bytesToHexString(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends a negative byte, so & 0xf keeps only the high nibble; byte -1
            // (0xff) gives index 15 twice, or "ff". Null bytes throw NullPointerException.
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
