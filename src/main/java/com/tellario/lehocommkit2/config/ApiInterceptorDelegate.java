/*
 * Deprecated hook that receives the NetworkClient so an implementation can register interceptors
 * on it. DEFAULT leaves the client unchanged.
 */
package com.tellario.lehocommkit2.config;

import com.selritra.common.network.NetworkClient;

/**
 * 添加拦截器。请使用{@link NetworkClient#addInterceptor(okhttp3.Interceptor)} 或{@link NetworkClient#addNetworkInterceptor(okhttp3.Interceptor)}
 * @see {@link NetworkClient}
 */
@Deprecated
public interface ApiInterceptorDelegate {
    void interceptors(NetworkClient client);

    ApiInterceptorDelegate DEFAULT = new ApiInterceptorDelegate() {
        @Override
        public void interceptors(NetworkClient client) {
        }
    };
}
