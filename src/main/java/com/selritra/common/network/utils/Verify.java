/*
 * Each check throws with the given message unchanged. checkNotNull returns its argument, so a
 * value can be checked and assigned in one expression, as in mX = Verify.checkNotNull(x).
 */
package com.selritra.common.network.utils;

/**
 * Argument, state and null checks that throw unchecked exceptions.
 */
public final class Verify {

    private Verify() {
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            // The one-argument form throws with no message.
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
