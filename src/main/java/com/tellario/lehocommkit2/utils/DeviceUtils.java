/*
 * Reads app data through the PackageManager and gives null, "" or 0 instead of an exception when
 * the package lookup fails. It finds a device id through a three-step fallback. Locale and screen
 * size come from the given Context's resources.
 */
package com.tellario.lehocommkit2.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and app facts. Every method uses only the Context it is given, so they work before the
 * kit is initialised.
 */
public final class DeviceUtils {

    private DeviceUtils() {
        throw new AssertionError("no instance");
    }

    /** The app's meta-data value under key as a string, or null when there is none. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing metaData bundle and a missing key both give null.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Non-string values are turned into text, so an integer 5 becomes "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The IMEI where the system still hands it out (before Android 10, with READ_PHONE_STATE),
     * otherwise the ANDROID_ID, otherwise an id made once and kept for this app. Never null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkCallingOrSelfPermission(
                android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = telephony == null ? null : telephony.getDeviceId();
            } catch (RuntimeException e) {
                id = null;
            }
        }
        // A null or empty id from telephony moves on to ANDROID_ID.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // The private "device_id" preferences file keeps the generated id, so later calls
            // return the same value until the app's data is cleared.
            SharedPreferences preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
            id = preferences.getString("id", null);
            if (id == null) {
                // A random UUID with its hyphens removed: 32 lowercase hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                // apply writes in the background; the id is returned at once either way.
                preferences.edit().putString("id", id).apply();
            }
        }
        return id;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Missing package info or a missing version name gives an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 fetch only the basic package info, which already holds the version name and
            // code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    public static String getCountry(Context context) {
        return getLocale(context).getCountry();
    }

    private static Locale getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Configuration.locale can be null, in which case the JVM default locale is used.
        return locale != null ? locale : Locale.getDefault();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The width in pixels, taken from the current display metrics of the Context's resources.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
