/*
 * Updates are queued on the Handler, so they reach the callback later and in the order they were
 * posted. A null callback is dropped before anything is posted.
 */
package com.selritra.common.network;

import android.os.Handler;

import com.selritra.common.network.callback.ProgressCallback;

/**
 * Posts transfer progress to a ProgressCallback on the Handler's thread.
 */
class ProgressDelivery {

    private final Handler mHandler;

    ProgressDelivery(Handler handler) {
        mHandler = handler;
    }

    void postProgress(final ProgressCallback callback, final long progress, final long total) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgressChanged(progress, total);
            }
        });
    }
}
