/*
 * Keeps at most one remembered push tag per tag type in the "XGpush" preferences, so that a new
 * dated tag replaces the old one on the push service. setPushDateTag builds the key and the tag
 * value. setUserTag does nothing if the tag is unchanged; otherwise it removes the remembered tag
 * from the service and from preferences, then sets and stores the new one.
 */
package com.tellario.lehocommkit2.push;

import android.text.TextUtils;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.utils.Pref;
import com.tellario.lehocommkit2.utils.TimeUtils;
import com.tencent.android.tpush.XGPushManager;

public class XGpushTagUtils {
    private static final String SP_NAME = "XGpush";
    public static final String TAG_TYPE_SIGNIN = "signin";
    public static final String TAG_TYPE_ACTIVE = "active";
    public static final String TAG_TYPE_ARTICLE = "article";

    /**
     * 设置推送日期Tag
     */
    public static void setPushDateTag(String type) {
        // For type "signin" the key is "Push.signin" and the tag is "android.signin." plus the
        // current date as yyyyMMdd, so repeated calls on one day change nothing.
        setUserTag("Push." + type,
                "android." + type + "." + TimeUtils.milliseconds2String(System.currentTimeMillis(), "yyyyMMdd"));
    }

    private static void setUserTag(String typeName, String tag) {
        String rememberedTag = Pref.get(SP_NAME).getString(typeName,
                "");
        if (rememberedTag.equals(tag)) return;
        // Must run before the put below, because delUserTag reads the old tag from the same
        // preference key.
        delUserTag(typeName);
        XGPushManager.setTag(LehoCommonsKit.get().getContext(), tag);
        Pref.get(SP_NAME).put(typeName, tag);
    }

    private static String getUserTag(String typeName) {
        return Pref.get(SP_NAME).getString(typeName,
                "");
    }

    private static void delUserTag(String typeName) {
        String tag = getUserTag(typeName);
        // With nothing remembered there is no service tag to delete.
        if (TextUtils.isEmpty(tag)) return;
        Pref.get(SP_NAME).remove(typeName);
        XGPushManager.deleteTag(LehoCommonsKit.get().getContext(), tag);
    }

}
