/*
 * Reads the distribution channel from the manifest meta-data key UMENG_CHANNEL through
 * DeviceUtils.getMetaData.
 */
package com.tellario.lehocommkit2.utils;

import android.content.Context;
import android.text.TextUtils;

public final class ChannelUtil {

    private ChannelUtil() {
        throw new AssertionError("no instance");
    }

    /** The distribution channel from the app's UMENG_CHANNEL meta-data, or the default. */
    public static String getChannel(Context context, String defaultChannel) {
        String channel = DeviceUtils.getMetaData(context, "UMENG_CHANNEL");
        // A missing or empty value gives defaultChannel; a numeric meta-data value arrives as its
        // text, so 1001 becomes "1001".
        return TextUtils.isEmpty(channel) ? defaultChannel : channel;
    }
}
