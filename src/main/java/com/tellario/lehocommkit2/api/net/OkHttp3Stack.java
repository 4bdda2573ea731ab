/*
 * Binds the base OkHttpStack to whatever OkHttpComponent.client() returns, fixed at construction.
 */
package com.tellario.lehocommkit2.api.net;

import com.tellario.lehocommkit2.component.OkHttpComponent;
import com.selritra.common.network.volley.OkHttpStack;

/**
 * The Volley stack on the kit's shared OkHttp client, with its cache and connection pool.
 */
public class OkHttp3Stack extends OkHttpStack {

    public OkHttp3Stack() {
        super(OkHttpComponent.client());
    }
}
