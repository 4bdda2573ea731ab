/*
 * Static shortcuts to Android resources, each resolving Resources and the package name from the
 * LehoCommonsKit context on every call, so that context must be set before any method runs.
 */
package com.tellario.lehocommkit2.utils;

import android.content.Context;
import android.content.res.Resources;

import com.tellario.lehocommkit2.LehoCommonsKit;

/**
 * 资源的统一调用类，这样只需要调用一次getContext来获取context
 */

public class ResourcesUtils {
    public static String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * formatArgs are applied to the resource string as with String.format.
     */
    public static String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static String getLanguage() {
        return getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry() {
        return getResources().getConfiguration().locale.getCountry();
    }

    public static Resources getResources() {
        Context context = LehoCommonsKit.get().getContext();
        return context.getResources();
    }

    public static String getPackageName() {
        Context context = LehoCommonsKit.get().getContext();
        return context.getPackageName();
    }

    /**
     * 根据图片的名称获取图片ResID
     *
     * @param imgName 图片名称
     * @return 图片的ResID
     */
    public static int getStringDrawableResId(String imgName) {
        // A null name returns 0 without a lookup. getIdentifier also returns 0 when no drawable of
        // that name exists in this package, so 0 means not found.
        if (imgName == null) return 0;
        try {
            return getResources().getIdentifier(imgName, "drawable", getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }
}
