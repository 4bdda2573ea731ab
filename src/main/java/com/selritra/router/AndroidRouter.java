/*
 * Routes navigation requests to registered targets through one shared instance. Every navigate
 * overload fills in defaults and funnels into the five-argument Uri form. That form looks up a
 * Matcher and lets the chosen RouterCallbacks run navigateBefore. When the callbacks complete, it
 * hands the target class and the built parameter Bundle to the current Navigator. The navigator
 * and the global callbacks are mutable state on the singleton, read when each navigation or
 * resolve runs. resolve uses the same lookup but only builds an Intent, returning null instead of
 * reporting through callbacks.
 */
package com.selritra.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

final class AndroidRouter {
    /**
     * Negative so that RouterNavigator, which starts for a result only when requestCode >= 0, does
     * a plain start.
     */
    private static final int NO_REQUEST_CODE = -101;

    /**
     * Kept so that passing null to setNavigator restores this instance rather than leaving no
     * navigator.
     */
    private final Navigator mDefaultNavigator = new RouterNavigator();
    private Navigator mNavigator = mDefaultNavigator;
    private RouterCallbacks mCallbacks = RouterCallbacks.DEFAULT;

    static AndroidRouter getRouter() {
        return InstanceHolder.INSTANCE;
    }

    private AndroidRouter() {
    }

    void setNavigator(Navigator navigator) {
        mNavigator = navigator == null ? mDefaultNavigator : navigator;
    }

    void setGlobalRouterCallbacks(RouterCallbacks callbacks) {
        mCallbacks = callbacks == null ? RouterCallbacks.DEFAULT : callbacks;
    }

    void navigate(Object context, String uriString) {
        navigate(context, uriString, NO_REQUEST_CODE);
    }

    void navigate(Object context, String uriString, Bundle args) {
        navigate(context, Uri.parse(uriString), args);
    }

    void navigate(Object context, String uriString, RouterCallbacks callbacks) {
        navigate(context, uriString, NO_REQUEST_CODE, callbacks);
    }

    void navigate(Object context, String uriString, Bundle args, RouterCallbacks callbacks) {
        navigate(context, uriString, args, NO_REQUEST_CODE, callbacks);
    }

    void navigate(Object context, String uriString, int requestCode) {
        navigate(context, uriString, requestCode, null);
    }

    void navigate(Object context, String uriString, Bundle args, int requestCode) {
        navigate(context, Uri.parse(uriString), args, requestCode);
    }

    void navigate(Object context, String uriString, int requestCode, RouterCallbacks callbacks) {
        navigate(context, Uri.parse(uriString), requestCode, callbacks);
    }

    void navigate(Object context, String uriString, Bundle args, int requestCode, RouterCallbacks callbacks) {
        navigate(context, Uri.parse(uriString), args, requestCode, callbacks);
    }

    void navigate(Object context, Uri uri) {
        navigate(context, uri, NO_REQUEST_CODE);
    }

    void navigate(Object context, Uri uri, Bundle args) {
        navigate(context, uri, args, NO_REQUEST_CODE);
    }

    void navigate(Object context, Uri uri, RouterCallbacks callbacks) {
        navigate(context, uri, NO_REQUEST_CODE, callbacks);
    }

    void navigate(Object context, Uri uri, Bundle args, RouterCallbacks callbacks) {
        navigate(context, uri, args, NO_REQUEST_CODE, callbacks);
    }

    void navigate(Object context, Uri uri, int requestCode) {
        navigate(context, uri, null, requestCode);
    }

    void navigate(Object context, Uri uri, Bundle args, int requestCode) {
        navigate(context, uri, args, requestCode, null);
    }

    void navigate(Object context, Uri uri, int requestCode, RouterCallbacks callbacks) {
        navigate(context, uri, null, requestCode, callbacks);
    }

    void navigate(final Object context, Uri uri, Bundle args, final int requestCode, RouterCallbacks callbacks) {
        // Per-call callbacks replace the global ones for this navigation only; null falls back to
        // whichever global callbacks are set at this moment.
        final RouterCallbacks navigationCallbacks = callbacks == null ? mCallbacks : callbacks;
        final Matcher matcher = RouterMatcher.getMatcher().findBestMatcherWithUri(uri);
        if (matcher == null) {
            // With no matching route, navigateBefore is skipped and nothing is started.
            navigationCallbacks.navigateNotFound(context, uri);
            return;
        }
        // Navigation continues only if the callbacks call completed, and they may defer that or
        // never do it. The values passed to completed reach doNavigate, not the originals, so a
        // callback can swap the matcher, uri, args or requestCode.
        navigationCallbacks.navigateBefore(context, matcher, uri, args, requestCode, new NavigatePipeline() {
            @Override
            public void completed(Object context, Matcher matcher, Uri uri, Bundle args, int requestCode) {
                // The callbacks chosen on entry stay in use even if the global ones change before
                // completed runs, while mNavigator is read only when doNavigate executes.
                doNavigate(context, matcher, uri, args, requestCode, navigationCallbacks);
            }
        });
    }

    /**
     * A RouteException goes to navigateError and still counts as complete, so navigateAfter runs
     * too; only a false return reports navigateNotFound.
     */
    private void doNavigate(Object context, Matcher matcher, Uri uri, Bundle args, int requestCode, RouterCallbacks callbacks) {
        Bundle parameters = matcher.getParameterBundle(uri, args);
        boolean complete = false;
        try {
            complete = mNavigator.navigate(context, matcher.getTarget(), parameters, requestCode);
        } catch (RouteException e) {
            callbacks.navigateError(context, uri, e);
            complete = true;
        }
        if (complete) {
            callbacks.navigateAfter(context, uri);
        } else {
            callbacks.navigateNotFound(context, uri);
        }
    }

    Intent resolve(Context context, String uriString) {
        return resolve(context, Uri.parse(uriString));
    }

    Intent resolve(Context context, String uriString, Bundle args) {
        return resolve(context, Uri.parse(uriString), args);
    }

    Intent resolve(Context context, Uri uri) {
        return resolve(context, uri, null);
    }

    Intent resolve(Context context, Uri uri, Bundle args) {
        Matcher matcher = RouterMatcher.getMatcher().findBestMatcherWithUri(uri);
        // Unlike navigate, resolve never touches callbacks: an unmatched URI and a RouteException
        // from the navigator both yield null.
        if (matcher == null) return null;
        Bundle parameters = matcher.getParameterBundle(uri, args);
        try {
            return mNavigator.resolve(context, matcher.getTarget(), parameters);
        } catch (RouteException ignored) {
            return null;
        }
    }

    Navigator getNavigator() {
        return mNavigator;
    }

    RouterCallbacks getCallbacks() {
        return mCallbacks;
    }

    /**
     * Lazy holder: the router is built on the first getRouter call, and class initialisation makes
     * that happen once.
     */
    private static final class InstanceHolder {
        private static final AndroidRouter INSTANCE = new AndroidRouter();
    }
}
