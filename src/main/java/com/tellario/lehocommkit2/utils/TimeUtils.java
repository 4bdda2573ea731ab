/*
 * Formats epoch milliseconds as text in a pattern the caller gives.
 */
package com.tellario.lehocommkit2.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
        throw new AssertionError("no instance");
    }

    /** The time in the device's zone, in the given SimpleDateFormat pattern. */
    public static String milliseconds2String(long milliseconds, String pattern) {
        // A new formatter is built on each call because SimpleDateFormat is not safe to share
        // across threads. The default locale chooses month and day names, and an invalid pattern
        // throws IllegalArgumentException. For example, "HH:mm" for 0 in a UTC zone gives "00:00".
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(milliseconds));
    }
}
