package com.tellario.lehocommkit2.api;

/**
 * 标准入口回调，请使用此接口获取返回值
 */
public abstract class ApiCallbacks<T> extends BaseApiCallbacks<T, Extra> {

}
