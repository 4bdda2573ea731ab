/*
 * Describes a request source exposing its URL, parameters, query URL and client, and emitting
 * results as an Observable.
 */
package com.tellario.lehocommkit2.network;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

public interface AccessibleEmitter<T> {
    String getUrl();

    Params getParams();

    String getQueryUrl();

    OkHttpClient getClient();

    Observable<T> onEmit();
}
