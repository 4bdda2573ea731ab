/*
 * Compares the runtime classes of two objects, with null counting as equal only to another null.
 */
package com.tellario.lehocommkit2.utils;

public final class TypeUtils {

    private TypeUtils() {
        throw new AssertionError("no instance");
    }

    /** True when both are null or both are of the same runtime class. */
    public static boolean equals(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        // Values are ignored: Integer 1 and Integer 2 give true, while Integer 1 and Long 1 give
        // false.
        return a.getClass() == b.getClass();
    }
}
