package com.tellario.lehocommkit2.api;

/**
 * 标准入口的接口，请使用{@link ApiCallbacks}替代此接口的使用
 */
public interface ApiListener<T> extends BaseApiListener<T, Extra> {
}
