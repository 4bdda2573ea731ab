/*
 * Turns route patterns and incoming URIs into a scheme, a host and a chain of path segments, and
 * tests whether a URI fits a pattern.
 */
package com.selritra.router;

import android.net.Uri;
import android.text.TextUtils;

final class RoutePath {

    /**
     * Placeholder scheme given to routes written without one; match treats it as any scheme.
     */
    private static final String SCHEME = "__router";

    private String scheme;
    private String host;
    private Segment path;

    static RoutePath create(String route) {
        if (route.startsWith("///") || route.startsWith("//")) {
            return parser(Uri.parse(SCHEME.concat(":").concat(route)));
        }
        if (route.startsWith("/")) {
            return parser(Uri.parse(SCHEME.concat("://").concat(route)));
        }
        if (route.startsWith("://")) {
            return parser(Uri.parse(SCHEME.concat(route)));
        }
        if (route.endsWith(":")) {
            return parser(Uri.parse(route.concat("///")));
        }
        if (route.contains("://")) {
            return parser(Uri.parse(route));
        }
        return parser(Uri.parse(String.format("%s:///%s", SCHEME, route)));
    }

    static RoutePath parser(Uri uri) {
        RoutePath routePath = new RoutePath();
        routePath.scheme = uri.getScheme();
        routePath.host = uri.getHost();
        String path = uri.getPath();
        // One slash is trimmed at each end and empty pieces are skipped, so "/a//b/" yields the
        // segments a and b.
        if (path.startsWith("/")) path = path.substring(1);
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        String[] segments = path.split("/");
        Segment cursor = routePath.path;
        for (String segment : segments) {
            if (TextUtils.isEmpty(segment)) continue;
            Segment seg = new Segment(segment);
            if (cursor == null) {
                routePath.path = cursor = seg;
            } else {
                cursor.next(seg);
            }
        }
        return routePath;
    }

    boolean match(RoutePath another) {
        if (!SCHEME.equals(this.scheme)) {
            if (!TextUtils.equals(this.scheme, another.scheme)) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(this.host)) {
            if (!TextUtils.equals(this.host, another.host)) {
                return false;
            }
        }
        Segment that = this.path;
        Segment other = another.path();
        // Only the pattern's segments are compared, so extra trailing URI segments still match;
        // this is why longer routes are sorted first.
        while (that != null) {
            if (!that.equals(other)) {
                return false;
            }
            that = that.next();
            other = other.next();
        }
        return true;
    }

    Segment path() {
        return path;
    }

}
