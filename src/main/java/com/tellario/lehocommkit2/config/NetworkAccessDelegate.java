/*
 * Lets an implementation wrap or replace the Observable of HTTP responses built from an
 * AccessibleEmitter. DEFAULT returns emitter.onEmit() as it is.
 */
package com.tellario.lehocommkit2.config;

import com.tellario.lehocommkit2.network.AccessibleEmitter;

import io.reactivex.Observable;

import okhttp3.Response;

public interface NetworkAccessDelegate {

    Observable<Response> onAssembly(AccessibleEmitter<Response> emitter);

    NetworkAccessDelegate DEFAULT = new NetworkAccessDelegate() {
        @Override
        public Observable<Response> onAssembly(AccessibleEmitter<Response> emitter) {
            return emitter.onEmit();
        }
    };
}
