package com.selritra.common.network.callback;

import com.selritra.common.network.exception.NetworkException;
import com.selritra.common.network.volley.Request;

/**
 * Hooks for one request whose response is parsed into T; every failure is delivered as a
 * NetworkException.
 */
public interface Callback<T> {

    /**
     * 准备开始网络请求
     */
    void onStart();

    /**
     * 请求成功时的回调
     *
     * @param response 服务器返回的内容
     * @param result   服务器返回的解析后的数据对象
     */
    void onSuccess(Request<T> response, T result);

    /**
     * 请求出错时的回调
     *
     * @param e 错误信息
     */
    void onError(NetworkException e);

}
