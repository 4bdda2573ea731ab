/*
 * Pairs one route pattern with its target class and parameter type table, tests parsed URIs
 * against the pattern, and builds the navigator's Bundle. Equality and ordering use the route
 * string alone.
 */
package com.selritra.router;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

public final class Matcher implements Comparable<Matcher> {

    private String route;
    private Class<?> target;
    private Parameters parameters;
    private RoutePath routePath;

    Matcher(String route, Class<?> target, Parameters parameters) {
        this.route = route;
        this.target = target;
        this.parameters = parameters;
        this.routePath = RoutePath.create(route);
    }

    @Override
    public int compareTo(@NonNull Matcher another) {
        // Reverses string order so a longer route sharing a prefix sorts first: "user/detail"
        // comes before "user", and since matching is by prefix the more specific route is tried
        // first.
        return this.route.compareTo(another.route) * -1;
    }

    public final Bundle getParameterBundle(Uri uri, Bundle args) {
        Bundle bundle = new Bundle();
        Segment patternSegment = routePath.path();
        Segment uriSegment = RoutePath.parser(uri).path();
        // Walks pattern and URI segments in step, so the URI is expected to have at least as many
        // segments as the route; only parameter segments copy a value.
        while (patternSegment != null) {
            if (patternSegment.isParameter()) {
                parameters.addParameter(bundle, patternSegment.parameter(), uriSegment.value());
            }
            patternSegment = patternSegment.next();
            uriSegment = uriSegment.next();
        }

        for (String parameter : Utils.getQueryParameterNames(uri)) {
            this.parameters.addParameter(bundle, parameter, uri.getQueryParameter(parameter));
        }

        // Added after path and query values, so caller args with the same keys win.
        if (args != null && !args.isEmpty()) {
            bundle.putAll(args);
        }

        // Written last, so it overrides any arg using the same key.
        bundle.putParcelable(Routers.EXTRA_CONTENT_URI, uri);

        return bundle;
    }

    public final String getRoute() {
        return route;
    }

    public final Class<?> getTarget() {
        return target;
    }

    public final Parameters getParameters() {
        return parameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Matcher matcher = (Matcher) o;

        // Two matchers with the same route but different targets count as equal.
        return route.equals(matcher.route);
    }

    @Override
    public int hashCode() {
        return route.hashCode();
    }

    @Override
    public String toString() {
        return String.format("%s => %s", route, target);
    }

    boolean match(RoutePath routePath) {
        return this.routePath.match(routePath);
    }

}
