/*
 * Interceptor that NetworkApi adds to its shared client. It leaves the request and params
 * unchanged and always returns false.
 */
package com.tellario.lehocommkit2.api;

import com.selritra.common.network.BasicRequest;
import com.selritra.common.network.Interceptor;
import com.selritra.common.network.RequestParams;

import java.io.IOException;

public class ApiInterceptor implements Interceptor {

    private static final String TAG = "ApiInterceptor";

    @Override
    public boolean intercept(BasicRequest<?> request, RequestParams params) throws IOException {
        return false;
    }
}
