/*
 * Converts an HTML string to styled text, choosing the Html.fromHtml overload that suits the
 * running Android version.
 */
package com.brilaro.android.utils

import android.os.Build
import android.text.Html

class HtmlUtils private constructor() {
    init {
        // Even a reflective instantiation fails here.
        throw AssertionError("no instance!")
    }

    companion object {
         fun fromHtml(html: String): CharSequence{
             return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                 Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
             } else {
                 Html.fromHtml(html)
             }
        }
    }
}
