/*
 * Helpers that turn possibly empty strings into android.net.Uri values and test a Uri's scheme or
 * ending. Every test returns false for a null Uri rather than throwing.
 */
package com.tellario.lehocommkit2.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

public final class UriUtils {

    private UriUtils() {
        throw new AssertionError("no instance");
    }

    public static Uri parseUriOrNull(String uriString) {
        return TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
    }

    public static Uri parseUriOrEmpty(String uriString) {
        return TextUtils.isEmpty(uriString) ? Uri.EMPTY : Uri.parse(uriString);
    }

    public static boolean isLocalFileUri(Uri uri) {
        return uri != null && "file".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isNetworkUri(Uri uri) {
        return uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
    }

    /** Whether the uri's text ends with suffix, ignoring case. */
    public static boolean endsWith(Uri uri, String suffix) {
        // Compares the whole text, query included, so a.mp4?x=1 does not end with .mp4. Locale.US
        // keeps the lower-casing independent of the device locale.
        return uri != null && suffix != null
                && uri.toString().toLowerCase(Locale.US).endsWith(suffix.toLowerCase(Locale.US));
    }
}
