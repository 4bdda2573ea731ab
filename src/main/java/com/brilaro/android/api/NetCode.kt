/*
 * api() and cdnHost() both return host(), so API requests and image URLs always go to the same
 * server.
 */
package com.brilaro.android.api

import com.brilaro.android.BuildConfig
import com.tellario.lehocommkit2.utils.Pref

/**
 * Where the app's server is. The host is [BuildConfig.DEFAULT_HOST] unless the setting
 * [HOST_KEY] names another, and it is read on every call, so a change applies at once.
 */
object NetCode {

    const val HOST_KEY = "api_host"

    fun host(): String = Pref.get().getString(HOST_KEY, null) ?: BuildConfig.DEFAULT_HOST

    fun api(): String = host()

    fun cdnHost(): String = host()

    /** An icon path made absolute on the image host; an absolute URL is left as it is. */
    fun jointImage(path: String?): String {
        val p = path ?: ""
        if (p.startsWith("http://") || p.startsWith("https://")) {
            return p
        }
        // Trimming every trailing slash of the host and every leading slash of the path leaves
        // exactly one slash between them: "x/" and "/a.png" give "x/a.png". A null path gives the
        // host plus "/".
        return cdnHost().trimEnd('/') + "/" + p.trimStart('/')
    }
}
