/*
 * Each check returns normally when it passes, and checkNotNull also returns its argument so it can
 * wrap an assignment.
 */
package com.tellario.lehocommkit2.utils;

/**
 * Argument, state and null checks that throw unchecked exceptions carrying the given message.
 */
public final class Preconditions {

    private Preconditions() {
        throw new AssertionError("no instance");
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            // The message goes through String.valueOf only on failure, so any object can be
            // passed; a null message becomes the text "null".
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
