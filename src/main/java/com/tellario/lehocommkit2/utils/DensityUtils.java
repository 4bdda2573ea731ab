/*
 * Converts dp to pixels using the system resources, so no Context is needed.
 */
package com.tellario.lehocommkit2.utils;

import android.content.res.Resources;

public final class DensityUtils {

    private DensityUtils() {
        throw new AssertionError("no instance");
    }

    /** dp to pixels on the device's display, rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        // For example, 1.5 dp at density 1.5 is 2.25, which rounds to 2 pixels.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
