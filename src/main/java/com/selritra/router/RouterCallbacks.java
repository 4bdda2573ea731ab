/*
 * Hooks around each navigation: navigateBefore decides whether to continue by calling the
 * pipeline, and the other three report the outcome.
 */
package com.selritra.router;

import android.net.Uri;
import android.os.Bundle;

public interface RouterCallbacks {
    void navigateBefore(Object context, Matcher matcher, Uri uri, Bundle args, int requestCode, NavigatePipeline pipeline);

    void navigateAfter(Object context, Uri uri);

    void navigateNotFound(Object context, Uri uri);

    void navigateError(Object context, Uri uri, Throwable throwable);

    /**
     * Fallback used when no callbacks are given: it continues at once, ignores success and
     * not-found, and prints error stack traces.
     */
    RouterCallbacks DEFAULT = new RouterCallbacks() {
        @Override
        public void navigateBefore(Object context, Matcher matcher, Uri uri, Bundle args, int requestCode, NavigatePipeline pipeline) {
            pipeline.completed(context, matcher, uri, args, requestCode);
        }

        @Override
        public void navigateAfter(Object context, Uri uri) {

        }

        @Override
        public void navigateNotFound(Object context, Uri uri) {

        }

        @Override
        public void navigateError(Object context, Uri uri, Throwable throwable) {
            throwable.printStackTrace();
        }
    };
}
