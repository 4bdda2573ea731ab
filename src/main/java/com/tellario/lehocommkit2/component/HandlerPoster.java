/*
 * A Handler subclass whose four constructors pass straight to the matching Handler constructors,
 * adding no behavior of its own.
 */
package com.tellario.lehocommkit2.component;

import android.os.Handler;
import android.os.Looper;

public class HandlerPoster extends Handler {

    public HandlerPoster() {
        super();
    }

    public HandlerPoster(Callback callback) {
        super(callback);
    }

    public HandlerPoster(Looper looper) {
        super(looper);
    }

    public HandlerPoster(Looper looper, Callback callback) {
        super(looper, callback);
    }
}
