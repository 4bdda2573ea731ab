package com.selritra.common.network.callback;

/**
 * 请求接口Callback
 */
public interface CallResultTypeCallback<T> extends ResultTypeCallback{

}
