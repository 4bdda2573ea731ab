/*
 * Stand-in for the Umeng statistics SDK (com.umeng.commonsdk, a statistics service not rebuilt here):
 * takes the configuration and sends nothing anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Returns at once, while the SDK's init starts its statistics with this key and channel.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
