/*
 * Keeps the process-wide list of route matchers, filled and sorted once on first use, and returns
 * the first one that accepts a URI.
 */
package com.selritra.router;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RouterMatcher {

    private final List<Matcher> matchers = new ArrayList<>();

    static RouterMatcher getMatcher() {
        return InstanceHolder.sRouterMatcher;
    }

    static void routeMap(String route, Class<?> target, Parameters parameters) {
        getMatcher().map(route, target, parameters);
    }

    private RouterMatcher() {
    }

    private void map(String route, Class<?> target, Parameters parameters) {
        matchers.add(new Matcher(route, target, parameters));
    }

    Matcher findBestMatcherWithUri(Uri uri) {
        RoutePath path = RoutePath.parser(uri);
        for (Matcher matcher : matchers) {
            // The first hit wins, so the reverse order from Matcher.compareTo decides between
            // overlapping routes.
            if (matcher.match(path)) {
                return matcher;
            }
        }
        return null;
    }

    private static final class InstanceHolder {
        private static final RouterMatcher sRouterMatcher;

        static {
            sRouterMatcher = new RouterMatcher();
            try {
                RouterMatcherMap.routeMap();
                // Any exception while registering or sorting is swallowed, leaving whatever routes
                // were added, possibly unsorted.
                Collections.sort(sRouterMatcher.matchers);
            } catch (Exception ignored) {
            }
        }
    }

}
