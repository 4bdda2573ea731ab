/*
 * Callback for type T that also implements ResultTypeCallback.
 */
package com.tellario.lehocommkit2.api;

import com.selritra.common.network.callback.Callback;
import com.selritra.common.network.callback.ResultTypeCallback;

public interface CommonCallback<T> extends Callback<T>, ResultTypeCallback {

}
