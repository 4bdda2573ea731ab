/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, a push service not rebuilt here):
 * tags are kept on this device only; nothing is registered with a push server.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {

    static final Set<String> TAGS = new LinkedHashSet<>();

    /**
     * The SDK sends the tag to its server and reports the outcome through onSetTagResult, but no
     * callback ever comes from this stub.
     */
    public static void setTag(Context context, String tagName) {
        synchronized (TAGS) {
            TAGS.add(tagName);
        }
    }

    public static void deleteTag(Context context, String tagName) {
        synchronized (TAGS) {
            TAGS.remove(tagName);
        }
    }
}
