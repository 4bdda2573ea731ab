/*
 * Uri helpers for the router; Android's getQueryParameterNames throws on an opaque uri, which is
 * why the guard is here.
 */
package com.selritra.router;

import android.net.Uri;

import java.util.Collections;
import java.util.Set;

final class Utils {

    private Utils() {
    }

    /** The names of the uri's query parameters; none for an opaque uri such as "mailto:a@b". */
    static Set<String> getQueryParameterNames(Uri uri) {
        return uri.isOpaque() ? Collections.<String>emptySet() : uri.getQueryParameterNames();
    }
}
