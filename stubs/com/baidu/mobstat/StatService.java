/*
 * Stand-in for the Baidu statistics SDK (com.baidu.mobstat, a statistics service not rebuilt here):
 * takes the page, session and event calls and records nothing remote.
 */
package com.baidu.mobstat;

import android.content.Context;

import java.util.Map;

public class StatService {

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds, Map<String, String> attributes) {
    }
}
