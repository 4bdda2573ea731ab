/*
 * Callback that receives the whole response envelope, with data type T and ext type E.
 */
package com.tellario.lehocommkit2.api;

import com.selritra.common.network.callback.Callback;
import com.selritra.common.network.callback.ResultTypeCallback;

public interface BaseApiListener<T, E> extends Callback<BaseResponse<T, E>>, ResultTypeCallback {
}
