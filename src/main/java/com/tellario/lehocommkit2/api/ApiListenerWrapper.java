/*
 * Combines a plain Callback for type T with ResultTypeCallback in one interface.
 */
package com.tellario.lehocommkit2.api;

import com.selritra.common.network.callback.Callback;
import com.selritra.common.network.callback.ResultTypeCallback;

public interface ApiListenerWrapper<T> extends Callback<T>, ResultTypeCallback {
}
