/*
 * True only when external storage is mounted for reading and writing; a read-only mount gives
 * false.
 */
package com.tellario.lehocommkit2.utils;

import android.os.Environment;

public final class SDCardUtils {

    private SDCardUtils() {
        throw new AssertionError("no instance");
    }

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
