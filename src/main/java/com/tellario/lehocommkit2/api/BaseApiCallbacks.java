/*
 * Routes a network result to onSuccessful or the three-argument onError. A null response becomes a
 * PARSER_ERROR. A response whose err is not ok becomes an UNKNOWN error carrying the user message.
 * Transport errors arrive through the final one-argument onError, which passes an empty message
 * and no response, so subclasses handle every failure in one method.
 */
package com.tellario.lehocommkit2.api;

import com.selritra.common.network.exception.NetworkException;
import com.selritra.common.network.volley.Request;

public abstract class BaseApiCallbacks<T, E> implements BaseApiListener<T, E> {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Request<BaseResponse<T, E>> request, BaseResponse<T, E> response) {
        if (response != null) {
            // 验证是否执行成功
            if (response.success()) {
                onSuccessful(request, response);
            } else {
                onError(response.getErrUserMsg(), response, new NetworkException(NetworkException.Kind.UNKNOWN, response.getErrUserMsg()));
            }
        } else {
            onError(new NetworkException(NetworkException.Kind.PARSER_ERROR));
        }
    }

    public abstract void onSuccessful(Request<BaseResponse<T, E>> request, BaseResponse<T, E> response);

    @Override
    public final void onError(NetworkException e) {
        onError("", null, e);
    }

    public abstract void onError(String errUserMsg, BaseResponse<T, E> response, NetworkException e);

}
