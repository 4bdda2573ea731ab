/*
 * Returns the screen width in pixels by delegating to DeviceUtils.getScreenWidth.
 */
package com.tellario.lehocommkit2.utils;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
        throw new AssertionError("no instance");
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }
}
