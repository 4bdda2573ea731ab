/*
 * Checks whether a string has the shape of an email address, matching one regular expression
 * against the whole string.
 */
package com.tellario.lehocommkit2.utils;

import java.util.regex.Pattern;

public final class RegularUtils {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private RegularUtils() {
        throw new AssertionError("no instance");
    }

    public static boolean isEmail(String input) {
        // null never counts as an email.
        return input != null && EMAIL.matcher(input).matches();
    }
}
