/*
 * Each method drops the call when a required argument is null and otherwise passes its values to
 * the matching StatService method. Variants without a label send an empty string instead.
 */
package com.tellario.lehocommkit2.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;

import java.util.Map;

/**
 * Forwards page, session and event statistics to the statistics SDK. A call with a null context,
 * page or event id is ignored.
 */
public final class StatisticsUtils {

    private StatisticsUtils() {
        throw new AssertionError("no instance");
    }

    public static void onStatResume(Context context) {
        if (context != null) {
            StatService.onResume(context);
        }
    }

    public static void onStatPause(Context context) {
        if (context != null) {
            StatService.onPause(context);
        }
    }

    public static void onPageStart(Context context, String pageName) {
        if (context != null && pageName != null) {
            StatService.onPageStart(context, pageName);
        }
    }

    public static void onPageEnd(Context context, String pageName) {
        if (context != null && pageName != null) {
            StatService.onPageEnd(context, pageName);
        }
    }

    public static void onEvent(Context context, String eventId) {
        // Sends an empty label.
        onEvent(context, eventId, "");
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (context != null && eventId != null) {
            // A null label is sent as an empty string.
            StatService.onEvent(context, eventId, label == null ? "" : label);
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        if (context != null && eventId != null) {
            // Sends the params with an empty label.
            StatService.onEvent(context, eventId, "", 1, params);
        }
    }

    public static void onEventDuration(Context context, String eventId, Map<String, String> params, int duration) {
        if (context != null && eventId != null) {
            // duration is passed as given, with an empty label and the params.
            StatService.onEventDuration(context, eventId, "", duration, params);
        }
    }
}
