/*
 * Static helpers for short user messages, each in a CharSequence and a string-resource form. Only
 * the shortMessage pair goes through the LehoCommonsKit singleton; the shortToast pair never
 * touches the kit.
 */
package com.tellario.lehocommkit2.utils;

import android.content.Context;
import android.widget.Toast;

import com.tellario.lehocommkit2.LehoCommonsKit;

/**
 * shortMessage goes to the kit's configured NotificationDelegate, with the kit's context when none
 * is given; shortToast shows a plain Toast.
 */
public final class ToastUtils {

    /**
     * Throws even when reached through reflection, so the class stays a holder of static methods
     * only.
     */
    private ToastUtils() {
        throw new AssertionError("no instance");
    }

    public static void shortMessage(Context context, CharSequence message) {
        LehoCommonsKit kit = LehoCommonsKit.get();
        kit.getNotification().shortMessage(context != null ? context : kit.getContext(), message);
    }

    public static void shortMessage(Context context, int resId) {
        LehoCommonsKit kit = LehoCommonsKit.get();
        kit.getNotification().shortMessage(context != null ? context : kit.getContext(), resId);
    }

    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
