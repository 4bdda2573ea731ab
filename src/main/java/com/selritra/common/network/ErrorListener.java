/*
 * Turns a VolleyError into a NetworkException and hands it to the callback's onError. When the
 * callback is null, the error is dropped.
 */
package com.selritra.common.network;

import com.selritra.common.network.callback.Callback;
import com.selritra.common.network.exception.NetworkException;
import com.selritra.common.network.volley.Response;
import com.selritra.common.network.volley.VolleyError;

class ErrorListener implements Response.ErrorListener {

    Callback<?> callback;

    ErrorListener(Callback<?> callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (null != callback) {
            callback.onError(NetworkException.convert(error));
        }
    }
}
